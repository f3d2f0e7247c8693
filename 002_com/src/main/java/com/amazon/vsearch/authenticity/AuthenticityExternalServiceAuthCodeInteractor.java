package com.amazon.vsearch.authenticity;

public class AuthenticityExternalServiceAuthCodeInteractor {
}
