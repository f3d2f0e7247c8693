package com.amazon.alexamediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityListener;
import com.amazon.alexamediaplayer.util.PriorityListenerQueue;
import com.amazon.alexamediaplayer.util.ThreadAccessProtector;

import java.util.Objects;

/**
 * This class manages the state of the player. Through this class you can read the
 * {@link StateBag} with the current {@link TrackInfo} and {@link PlayerState}.
 * It can be retrieved via {@link #getStateBag()}. The state is not mutated directly through
 * this class but through its {@link Writer}. Registered listeners are invoked with a cloned
 * {@link StateBag} whenever the {@link TrackState} or the {@link PlayerState} changes.
 */
public class StateManager {
    private static final String TAG = AMPLogger.tagForClass(StateManager.class);
    /** This priority list contains the calls to the listeners we need to make when
     * {@link PlayerState} changes */
    private final PriorityListenerQueue<PlayerStateChangeListener> mPlayerStateChangeListeners
            = new PriorityListenerQueue<>();
    /** After a {@link TrackState} change, notify the listeners in this queue with priority handling */
    private final PriorityListenerQueue<TrackStateChangeListener> mTrackStateChangeListeners
            = new PriorityListenerQueue<>();
    /**
     * The {@link Writer} for this class. This will be handle all of
     * {@link StateManager}'s mutation
     */
    private final Writer mWriter;
    /** Saves the most up to date {@link StateBag} */
    private final StateBag mCurrentStateBag;

    /**
     * Constructs a {@link StateManager} with a default {@link StateBag}
     */
    StateManager() {
        // Create a state bag with default values
        mCurrentStateBag = new StateBag(PlayerState.IDLE, null);
        // The writer reads the state bag while initializing, so it is created afterwards
        mWriter = new Writer();
    }

    /**
     * Returns the {@link StateManager.Writer} to the {@link StateManager}'s
     * State
     * @return The {@link StateManager.Writer} of this {@link StateManager}
     */
    Writer getWriter() {
        return mWriter;
    }

    /**
     * Use this method to get the tracked {@link StateBag}
     *
     * @return The StateBag that represents the current state of the player.
     */
    public StateBag getStateBag() {
        // This is the live bag, not a clone, so it changes under the caller as the writer mutates
        // it. Listeners receive clones instead.
        return mCurrentStateBag;
    }

    /**
     * Use this method to get the {@link TrackInfo} for the player. If this is {@code null},
     * then we aren't actively tracking a {@link TrackInfo}. This should always be set to the
     * latest one.
     *
     * @return The TrackInfo for the player
     */
    public TrackInfo getTrackInfo() {
        // Reads from the live bag and returns null once the writer clears the TrackInfo.
        return mCurrentStateBag.getTrackInfo();
    }

    /**
     * Gets the {@link PlayerState} of track's finite state machine.
     * This lets classes get the current corresponding {@link PlayerState} without having to go through
     * its {@link StateBag} and its {@link TrackInfo}
     * @return The {@link PlayerState} given its current {@link TrackInfo} object.
     */
    public PlayerState getPlayerState() {
        return mCurrentStateBag.getPlayerState();
    }

    /**
     * Adds a {@link PlayerStateChangeListener} listener.
     * This will register a listener to be notified on the same thread where the change occurs.
     * If the consumer wishes to execute a task on another thread, it's the consumer responsibility
     * to handle the task scheduling. It is recommended to use more general
     * {@link #addPlayerStateChangeListener(PlayerStateChangeListener, Handler)} and to specify a
     * specific thread.
     * @param listener The {@link PlayerStateChangeListener} to add
     * @return Returns whether this listener was successfully added
     */
    public boolean addPlayerStateChangeListener(PlayerStateChangeListener listener) {
        // A null handler means the listener runs inline on the writing thread.
        return addPlayerStateChangeListener(listener, null);
    }

    /**
     * Adds a {@link PlayerStateChangeListener} listener.
     * The listener will be executed on the thread of the given {@link Handler}. If no handler is
     * given, it is executed on the thread where the change occurs. This is the recommended method.
     * @param listener The {@link PlayerStateChangeListener} to add
     * @param listenerHandler The {@link Handler} used to invoke the listener
     * @return Returns whether this listener was successfully added
     */
    public boolean addPlayerStateChangeListener(PlayerStateChangeListener listener,
                                                Handler listenerHandler) {
        return mPlayerStateChangeListeners.add(listener, listenerHandler);
    }

    /**
     * Removes the given {@link PlayerStateChangeListener} registered with this class.
     * @param listener Listener to unregister
     * @return Whether the listener was successfully removed
     */
    public boolean removePlayerStateChangeListener(PlayerStateChangeListener listener) {
        return mPlayerStateChangeListeners.remove(listener);
    }

    /**
     * Adds a listener for {@link TrackState} changes the underlying player goes through. This
     * method will execute the listener on the same thread where the change occurs. If the consumer
     * wishes to execute a task on another thread, it is the consumer's responsibility to handle
     * the task scheduling. It is recommended to use
     * {@link #addTrackStateChangeListener(TrackStateChangeListener, Handler)} to ensure the correct
     * thread handling.
     * @param listener The {@link TrackStateChangeListener} to add
     * @return Whether the listener was successfully added
     */
    public boolean addTrackStateChangeListener(TrackStateChangeListener listener) {
        return addTrackStateChangeListener(listener, null);
    }

    /**
     * Adds a listener for {@link TrackState} changes the underlying player goes through. This
     * method will execute the listener on the thread of the given {@link Handler}. If no handler
     * is given, it is executed on the thread where the change occurs. This is the recommended
     * method.
     * @param listener The {@link TrackStateChangeListener}
     * @param listenerHandler The  {@link Handler} specified to invoke the listener
     * @return Whether the listener was successfully added
     */
    public boolean addTrackStateChangeListener(TrackStateChangeListener listener,
                                               Handler listenerHandler) {
        return mTrackStateChangeListeners.add(listener, listenerHandler);
    }

    /**
     * Removes a listener for {@link TrackState} changes inside this class
     * @param listener The listener to remove
     * @return Whether the listener was successfully removed
     */
    public boolean removeTrackStateChangeListener(TrackStateChangeListener listener) {
        return mTrackStateChangeListeners.remove(listener);
    }

    /**
     * Must be called on the writing thread. The clone is taken here so that every listener sees
     * the state at this change rather than a later one.
     */
    private void invokeTrackStateChangeListeners(final TrackState newState,
                                                 final TrackState previousState,
                                                 final Handler listenerHander) {
        Log.v(TAG, String.format("Invoking TrackStateChangeListeners for newState=%s, " +
                "previousState=%s", newState, previousState));
        final StateBag stateBag = mCurrentStateBag.clone();
        // getTrackInfo() must be non-null here, and callers only reach this after a TrackInfo was
        // set.
        Log.d(TAG, "Invoking track state change listener with stream id: " + stateBag.getTrackInfo().getTrackId());
        // listenerHander is the writing-thread handler and is null until prepare has run. The
        // listener queue is iterated when the runnable runs, so listeners added or removed in the
        // meantime are seen.
        listenerHander.post(new Runnable() {
            @Override
            public void run() {
                for (final PriorityListener<TrackStateChangeListener> listener
                        : mTrackStateChangeListeners) {
                    Handler handler = listener.getHandler();
                    // Listeners without a handler run inline on the writing thread, in queue
                    // order.
                    if (handler == null) {
                        listener.getListener()
                                .onTrackStateChange(newState, previousState, stateBag);
                        continue;
                    }
                    // With a handler, the call is posted again, so ordering is only kept among
                    // listeners on the same handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.getListener()
                                    .onTrackStateChange(newState, previousState, stateBag);
                        }
                    });
                }
            }
        });
    }

    /**
     * Follows the same snapshot and dispatch rules as the track state listeners.
     */
    private void invokePlayerStateChangeListeners(final PlayerState newState,
                                                  final PlayerState previousState,
                                                  final Handler listenerHander) {
        Log.v(TAG, String.format("Invoking PlayerStateChangeListeners for newState=%s, oldState=%s",
                newState, previousState));
        final StateBag stateBag = mCurrentStateBag.clone();
        Log.d(TAG, "Invoking player state change listener with PlayerState: " + stateBag.getPlayerState());
        listenerHander.post(new Runnable() {
            @Override
            public void run() {
                for (final PriorityListener<PlayerStateChangeListener> listener
                        : mPlayerStateChangeListeners) {
                    Handler handler = listener.getHandler();
                    if (handler == null) {
                        listener.getListener().onPlayerStateChanged(newState,
                                previousState,
                                stateBag);
                        continue;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.getListener().onPlayerStateChanged(newState,
                                    previousState,
                                    stateBag);
                        }
                    });
                }
            }
        });
    }

    /**
     * Only {@link StateManager.Writer}'s methods should be calling this.
     */
    void setTrackInfo(TrackInfo trackInfo) {
        // Writes the bag directly, with no thread check and no listener notification.
        mCurrentStateBag.setTrackInfo(trackInfo);
    }

    /**
     * Only {@link StateManager.Writer}'s methods should be calling this.
     */
    void setPlayerState(PlayerState newPlayerState) {
        mCurrentStateBag.setPlayerState(newPlayerState);
    }


    /**
     * Any mutation to {@link #mCurrentStateBag} has to be done through here. Any of its methods can
     * only be invoked on the thread specified in {@link #prepare(Looper)}. When we undergo a
     * {@link TrackState} change, this class computes the {@link PlayerState} based on the new
     * {@link TrackState}.
     */
    public class Writer {
        /**
         * Mutations are pinned to the looper passed to prepare, and mWritingThreadHandler stays
         * null until then.
         */
        private final ThreadAccessProtector mThreadAccessProtector;
        private final String TAG = String.format("%s.%s", StateManager.TAG,
                Writer.class.getSimpleName());
        private Handler mWritingThreadHandler;
        /**
         * Starts null so that the first track state set is always announced. It is reset when
         * the TrackInfo is cleared, so the first state of a new track is also announced.
         */
        private TrackState mPreviouslyNotifiedTrackState = null;
        /**
         * Read from the bag at construction, which is why the outer constructor builds the bag
         * first.
         */
        private PlayerState mPreviouslyNotifiedPlayerState = getPlayerState();

        /**
         * Constructs a new {@link Writer} which will use the {@link StateManager}'s
         * {@link TrackInfo} and can describe its state through {@link StateBag}. After calling
         * this constructor, you MUST {@link #prepare(Looper)} this instance.
         */
        public Writer() {
            mThreadAccessProtector = new ThreadAccessProtector();
        }

        /**
         * Prepares this {@link StateManager}'s {@link Writer} to start mutating its state.
         * Once called, only the specified {@link Looper}'s thread can work with it
         * @param looper The {@link Looper} that you wish to have mutate this class
         */
        public void prepare(Looper looper) {
            // This is required because we need to invoke listeners on the writing thread
            setWritingThreadHandler(new Handler(looper));
            // Most important one - all the state mutations will go through this class so it's
            // critical that it only runs on its thread
            mThreadAccessProtector.prepare(looper);
        }

        /**
         * Replaces only the dispatch handler, and the thread allowed to write stays the one given
         * to prepare.
         */
        void setWritingThreadHandler(Handler handler) {
            mWritingThreadHandler = handler;
        }

        public StateManager getStateManager() {
            return StateManager.this;
        }

        /**
         * Updates the TrackInfo. If setting TrackInfo, {@link #mCurrentStateBag} will also update
         * the Player's {@link PlayerState}. If null is passed in to stop tracking the current
         * TrackInfo, {@link #mCurrentStateBag} will immediately update Player's {@link PlayerState}.
         *
         * @param trackInfo TrackInfo to set
         */
        public void setTrackInfo(TrackInfo trackInfo){
            // Any mutation performed on fields must happen on the writing thread.
            verifyCallingThread();
            Log.i(TAG, "Setting TrackInfo: " + trackInfo);
            // The bag is updated before notifying, so listener snapshots already hold the new
            // TrackInfo.
            StateManager.this.setTrackInfo(trackInfo);
            // A new TrackInfo goes through the track state comparison. Clearing it skips that
            // comparison and recomputes the player state, which becomes IDLE.
            if (trackInfo != null) {
                notifyTrackStateChange();
            } else {
                mPreviouslyNotifiedTrackState = null;
                updatePlayerStateIfNeeded();
            }
        }

        /**
         * Sets the TrackState for the current TrackInfo. If there is no current TrackInfo, it
         * will be ignored and logged. If setting TrackState, {@link #mCurrentStateBag} will also
         * update the Player's {@link PlayerState}.
         *
         * @param trackState TrackState to set on the current TrackInfo
         */
        public void setTrackState(TrackState trackState) {
            // Any mutation performed on fields must happen on the writing thread.
            verifyCallingThread();
            // Null is rejected outright; state is cleared by setting a null TrackInfo instead.
            Objects.requireNonNull(trackState, "State cannot be null. Did you mean to set a " +
                    "null TrackInfo?");
            TrackInfo trackInfo = StateManager.this.getTrackInfo();
            if (trackInfo != null) {
                Log.i(TAG, String.format("Setting TrackState [%s] on TrackInfo: [%s]", trackState,
                        trackInfo));
                // Mutates the TrackInfo in place, which is why the change check compares against
                // the last notified state rather than the bag.
                StateManager.this.mCurrentStateBag.getTrackInfo().setTrackState(trackState);
                notifyTrackStateChange();
            } else {
                Log.w(TAG, "No TrackInfo to set state on.");
            }
        }

        private void notifyTrackStateChange() {
            TrackState previousTrackState = mPreviouslyNotifiedTrackState;
            TrackState newTrackState = StateManager.this.getTrackInfo().getTrackState();
            // An unchanged state also skips the player state recomputation.
            if (newTrackState == previousTrackState) {
                Log.v(TAG, "same state. short circuiting");
                return;
            }

            mPreviouslyNotifiedTrackState = newTrackState;
            // Track listeners are posted before the player state ones on the same handler, so
            // their runnables run first.
            StateManager.this.invokeTrackStateChangeListeners(newTrackState, previousTrackState,
                    mWritingThreadHandler);
            updatePlayerStateIfNeeded();
        }

        private void updatePlayerStateIfNeeded() {
            PlayerState nextPlayerState = determinePlayerState();
            // Player listeners fire only when the computed state differs from the stored one.
            if (setPlayerState(nextPlayerState)) {
                notifyPlayerStateChanged();
            }
        }

        private void notifyPlayerStateChanged() {
            // The previous state comes from the last notified value, matching what listeners were
            // last told.
            PlayerState previousPlayerState = mPreviouslyNotifiedPlayerState;
            PlayerState newPlayerState = getPlayerState();
            mPreviouslyNotifiedPlayerState = newPlayerState;
            StateManager.this.invokePlayerStateChangeListeners(newPlayerState, previousPlayerState,
                    mWritingThreadHandler);
        }

        private boolean setPlayerState(PlayerState nextPlayerState) {
            PlayerState currentPlayerState = getPlayerState();
            Log.i(TAG, String.format("Setting player state. new: [%s], old: [%s]", nextPlayerState,
                    currentPlayerState));
            if (nextPlayerState == currentPlayerState) {
                Log.d(TAG, "Same player state. short circuiting");
                return false;
            }

            StateManager.this.setPlayerState(nextPlayerState);
            return true;
        }

        /**
         * This calculates the player state based on the current                             <br>
         * {@link TrackInfo}'s {@link TrackState}.
         *
         * @return Returns the player state based on the trackInfo's track state
         */
        PlayerState determinePlayerState() {
            // Starts from the current state so that IDLE and FINISHED track states leave it
            // unchanged; for example, PLAYING followed by FINISHED keeps PLAYING.
            PlayerState nextPlayerState = getPlayerState();
            TrackInfo trackInfo = StateManager.this.getTrackInfo();
            // No TrackInfo always maps to IDLE.
            if (trackInfo == null) {
                nextPlayerState = PlayerState.IDLE;
            } else {
                TrackState trackState = trackInfo.getTrackState();
                switch (trackState) {
                    case BUFFERING:
                        nextPlayerState = PlayerState.BUFFERING;
                        break;
                    case PLAYING:
                        nextPlayerState = PlayerState.PLAYING;
                        break;
                    case STOPPED:
                        nextPlayerState = PlayerState.STOPPED;
                        break;
                    case IDLE:
                    case FINISHED:
                        // no-op
                        break;
                    // Any other track state is logged and keeps the current player state.
                    default:
                        Log.wtf(TAG, String.format("Unknown track state [%s]. Not doing anything",
                                trackState));
                }
            }
            Log.d(TAG, "Player state should be: " + nextPlayerState);
            return nextPlayerState;
        }

        /**
         * Use this method to make sure you are mutating fields from the thread that the states are
         * being mutated by. Mutating the fields from your thread renders these fields
         * non-thread-safe.
         */
        void verifyCallingThread() {
            // Every public writer mutation calls this first.
            mThreadAccessProtector.verifyCallingThread();
        }
    }
}
