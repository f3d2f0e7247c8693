package com.amazon.vsearch.modes.v2.config;

public class ModesConfigProviderV2 {
}
