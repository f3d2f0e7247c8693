/*
 * Value object for one piece of text: the string itself, its TextAttributes, and a flag that marks
 * a line break. All three fields feed both equals and hashCode, and the hash also mixes in a
 * constant derived from this class's name, so objects that compare equal produce the same hash.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class HyperText implements ClientInput, ClientOutput {
	@Override
	public int hashCode() {
	  return Helper.hash(classNameHashCode,  lineBreak, attributes, text);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof HyperText)) {
         return false;
      }

      HyperText that = (HyperText)other;

      return Helper.equals(lineBreak, that.lineBreak) && Helper.equals(attributes, that.attributes) && Helper.equals(text, that.text);
	}

	/**
	 * Until setLineBreak is called, this returns false, the default for a Java boolean field.
	 */
	public boolean isLineBreak() {
    return this.lineBreak;
  }

  public void setLineBreak(boolean lineBreak) {
    this.lineBreak = lineBreak;
  }
  public TextAttributes getAttributes() {
    return this.attributes;
  }

  public void setAttributes(TextAttributes attributes) {
    this.attributes = attributes;
  }
  public String getText() {
    return this.text;
  }

  public void setText(String text) {
    this.text = text;
  }
    private boolean lineBreak;
    private TextAttributes attributes;
    private String text;

    private static final int classNameHashCode;

    static {
        classNameHashCode = Helper.hash("com.amazon.mobilepushfrontend.HyperText");
    }
}
