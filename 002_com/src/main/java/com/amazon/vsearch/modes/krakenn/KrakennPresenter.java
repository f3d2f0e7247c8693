package com.amazon.vsearch.modes.krakenn;

public class KrakennPresenter {
}
