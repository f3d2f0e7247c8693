package com.amazon.vsearch.modes.krakenn.card;

public class CardDrawerPresenter {
}
