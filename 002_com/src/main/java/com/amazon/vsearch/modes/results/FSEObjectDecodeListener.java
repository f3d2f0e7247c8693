package com.amazon.vsearch.modes.results;

public class FSEObjectDecodeListener {
}
