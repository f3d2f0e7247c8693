package com.amazon.vsearch.modes.krakenn.card;

public interface CardLinkClickListener {
}
