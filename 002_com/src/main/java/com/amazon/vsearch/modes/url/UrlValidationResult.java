package com.amazon.vsearch.modes.url;

public class UrlValidationResult {
}
