package com.amazon.vsearch.modes.cameraflash;

public class CameraFlashButton {
}
