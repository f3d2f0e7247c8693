package com.amazon.vsearch.bottomchrome;

public class A9VSAndroidFragment {
}
