package com.amazon.vsearch.modes.authenticity;

public class AuthCodeRecognitionPresenter {
}
