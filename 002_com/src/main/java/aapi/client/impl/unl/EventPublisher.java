/*
 * Buffers streamed body chunks until a subscriber arrives, then replays them in order, followed by
 * any end already recorded. Every method is synchronized on the publisher, so a chunk published
 * during the replay waits and arrives after the held ones. The completed and failure fields
 * remember the end for a late subscriber.
 */
package aapi.client.impl.unl;

import aapi.client.http.Http;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Hands the chunks of a streamed body to its subscriber. Chunks published before the subscriber comes are
 * kept (as copies) and handed on when it subscribes, and so is the end of the body.
 */
public class EventPublisher implements Http.AsyncEventPublisher {

    private final List<ByteBuffer> pending = new ArrayList<>();
    private Consumer<ByteBuffer> receiver;
    private Consumer<Exception> exceptionReceiver;
    private Runnable completionReceiver;
    private boolean completed;
    private Exception failure;

    @Override
    public synchronized void publish(ByteBuffer transferToBuffer) {
        if (receiver == null) {
            // Copying the remaining bytes keeps a held chunk apart from later changes to the
            // caller's buffer. duplicate() leaves the caller's position untouched, and flip()
            // readies the copy to be read from its start.
            final ByteBuffer copy = ByteBuffer.allocate(transferToBuffer.remaining());
            copy.put(transferToBuffer.duplicate()).flip();
            pending.add(copy);
        } else {
            receiver.accept(transferToBuffer);
        }
    }

    @Override
    public synchronized void complete() {
        completed = true;
        if (completionReceiver != null) {
            completionReceiver.run();
        }
    }

    @Override
    public synchronized void completeExceptionally(Exception e) {
        failure = e;
        if (exceptionReceiver != null) {
            exceptionReceiver.accept(e);
        }
    }

    @Override
    public synchronized void subscribe(Consumer<ByteBuffer> byteBufferReceiver, Consumer<Exception> exceptionReceiver,
            Runnable completionReceiver) {
        this.receiver = byteBufferReceiver;
        this.exceptionReceiver = exceptionReceiver;
        this.completionReceiver = completionReceiver;
        pending.forEach(byteBufferReceiver);
        pending.clear();
        // When both a failure and a completion were recorded before subscribing, only the failure
        // is delivered.
        if (failure != null) {
            exceptionReceiver.accept(failure);
        } else if (completed) {
            completionReceiver.run();
        }
    }
}
