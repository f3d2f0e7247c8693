package com.amazon.mas.client.iap.timing;

/**
 * Records certain events and the time at which they occurred, grouped into named sequences.
 * 
 * To use the timing event recorder, simply call <code>recordEvent</code> immediately after executing a block of code.
 * <code>sequenceName</code> will generally be the name of the calling class.  The <code>eventName</code> will generally
 * be a string describing the event you are trying to capture.  Let's say you wanted to insert <code>TimingEventRecorder</code>
 * in code like this:
 * 
 * <pre>
 * public class Foo {
 *   public void doThings() {
 *      if (A) {
 *         doA()
 *      } else if (B) {
 *         doB()
 *      }
 *      
 *      doFoo()
 *   }
 * }
 * </pre>
 * 
 * You can insert the timing event recorder as follows:
 * 
 * <pre>
 * public class Foo {
 * 
 *   private TimingEventRecorder timingEventRecorder;
 * 
 *   public void doThings() {
 *      if (A) {
 *         doA()
 *         timingEventRecorder.recordEvent("Foo", "DidDoA");
 *      } else if (B) {
 *         doB()
 *         timingEventRecorder.recordEvent("Foo", "DidDoB");
 *      }
 *      timingEventRecorder.recordEvent("Foo", "DoingFoo");
 *      
 *      doFoo()
 *   }
 * }
 * </pre>
 * 
 */
public interface TimingEventRecorder
{
    
    /**
     * Record that an event with name <code>eventName</code> has just occurred within the sequence <code>sequenceName</code>.
     * 
     * @param sequenceName the name of the sequence that the event is part of, typically the name of the class 
     * doing the recording.
     * 
     * @param eventName the name of the event.  This should describe the event in terms of what has just happened
     * as well as the current state of the program.
     * 
     */
    public void recordEvent(final String sequenceName, final String eventName);
    
}
