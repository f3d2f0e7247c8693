package com.amazon.vsearch.uploadphoto.crop;

public class CropView {
}
