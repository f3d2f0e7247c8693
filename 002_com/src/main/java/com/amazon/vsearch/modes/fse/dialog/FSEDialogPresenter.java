package com.amazon.vsearch.modes.fse.dialog;

public class FSEDialogPresenter {
}
