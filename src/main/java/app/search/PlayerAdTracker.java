package app.search;

import com.moat.analytics.mobile.aer.MoatAdEventType;
import com.moat.analytics.mobile.aer.k;

import org.json.JSONObject;

/**
 * A tracker for a player which cannot hook into SDK-generated video events.
 */
abstract class PlayerAdTracker<PlayerOrIMAAd> extends BaseAdTracker<PlayerOrIMAAd> {
    /**
     * The last position which {@link #trackProgress()} read from the player.
     * Stored so that this information is available to {@link PlayerAdTracker#processEvent(AdEvent2)}
     * even if it fails to read from the player at the precise time when it needs the information.
     */
    protected int lastPosition = Integer.MIN_VALUE;

    /**
     * The maximum {@link #lastPosition} that this tracker has seen the player have.
     */
    protected int maxPosition = Integer.MIN_VALUE;

    /**
     * The duration of the video that is playing.
     */
    protected int duration = Integer.MIN_VALUE;

    /**
     * The volume last read by {@link #trackProgress()}, or NaN if it hasn't been read yet.
     * Used to determine whether to report a volume change.
     */
    protected double lastVolume = Double.NaN;

    /**
     * The number of consecutive times that {@link #trackProgress()} has encountered an error while reading playhead data.
     * Used to determine whether to continue polling.
     */
    private int errorCount = 0;

    /**
     * The state which the player is currently in.
     */
    protected k state;

    /**
     * @return <code>true</code> if the player is playing the video, <code>false</code> if it is paused
     */
    protected abstract boolean isPlaying();

    /**
     * @return The total duration of the media being shown.
     * @throws Exception if the duration cannot be determined
     */
    protected abstract Integer getDuration();

    /**
     * @return The playhead position.
     * @throws Exception if the playhead position cannot be determined
     */
    protected abstract Integer getPosition();

    public PlayerAdTracker(final String name, final ActivityHost activityHost, final AnalyticsGate dispatchFailedCallback) {
        super(name, activityHost, dispatchFailedCallback);
        // state starts as UNINITIALIZED, so the first playing poll reports START.
        // Integer.MIN_VALUE in the int fields means the value has not been read yet.
        state = k.UNINITIALIZED;
    }

    @Override
    protected JSONObject processEvent(final AdEvent2 event) {
        Integer position;
        //Avoid calling getPosition() twice by reusing event.playhead
        //if it is already known.
        if (!event.playhead.equals(AdEvent2.UNKNOWN_PLAYHEAD)) {
            position = event.playhead;
        } else {
            try {
                position = getPosition();
            } catch (Exception e) {
                // A failed read falls back to lastPosition. That is still Integer.MIN_VALUE if no
                // poll has succeeded, and that value turns a completion into a stop.
                position = lastPosition;
            }
            // Stored on the event so that it carries the position just resolved.
            event.playhead = position;
        }

        // A completion event is only kept when the playhead is known to have reached the end of the video.
        if (event.type == MoatAdEventType.AD_EVT_COMPLETE) {
            // If the player was not at the end of the video when it reports that it has completed, report a stop.
            if (position != Integer.MIN_VALUE &&
                    duration != Integer.MIN_VALUE && reachedEnd(position, duration)) {
                //Normal Completion
                state = k.COMPLETED;
            } else {
                //Failed Completion
                state = k.STOPPED;
                // The event itself is rewritten, so the caller sees a stop instead of a
                // completion.
                event.type = MoatAdEventType.AD_EVT_STOPPED;
            }
        }

        // Make the JSONObject containing the actual data from the event gathered above
        return super.processEvent(event);
    }

    /**
     * Reads the player's state and dispatches an event if one is due.
     *
     * @return <code>true</code> if the poll should continue running afterwards, <code>false</code> if it should stop.
     */
    protected boolean trackProgress() {
        boolean result = false;
        // A cleared view or a stopped tracker returns false, which ends polling.
        if (viewReference.get() != null && !isStopped()) {
            try {
                // Current position of the playhead
                int position = getPosition();
                // Saved before any early return so that processEvent can fall back to it.
                lastPosition = position;
                final boolean hasReachedStart = position == 0;
                //Continue polling while the playhead is still at zero
                if (hasReachedStart) {
                    // At position 0 nothing else is read, so duration, state and volume stay
                    // unchanged until the playhead moves.
                    return true;
                }

                // Get the duration of the video from the player
                final int duration = getDuration();

                //Check if the player is currently playing
                final boolean isPlaying = isPlaying();
                //Partition the duration of the video in to quarters to determine when an event should be sent
                final double quarterDuration = duration / 4.0;
                final double volume = getVolume();
                //Default to null, change this only if ad should dispatch
                //an event based on current position
                MoatAdEventType eventType = null;

                // Update max position
                if (position > maxPosition) {
                    maxPosition = position;
                }

                // Set the duration if this is the 1st time setting it.

                if (this.duration == Integer.MIN_VALUE) {
                    // Only the first successful duration read is kept. Quartiles still use this
                    // poll's local duration.
                    this.duration = duration;
                }

                if (isPlaying) {
                    if (state == k.UNINITIALIZED) {
                        eventType = MoatAdEventType.AD_EVT_START;
                        state = k.PLAYING;
                    } else if (state == k.PAUSED) {
                        eventType = MoatAdEventType.AD_EVT_PLAYING;
                        state = k.PLAYING;
                    } else {
                        // With duration 20000, position 12000 gives floor(12000 / 5000) - 1 = 1,
                        // so quartileEvents[1]. Positions before the first quarter mark or at the
                        // end give no quartile.
                        final int funnelIndex = (int) Math.floor(position / quarterDuration) - 1; // Offset for Start
                        if (funnelIndex > -1 && funnelIndex < 3) {
                            final MoatAdEventType quartileEvent = quartileEvents[funnelIndex];
                            // Each quartile event is only sent once
                            if (!firedEvents.containsKey(quartileEvent)) {
                                eventType = quartileEvent;
                                firedEvents.put(quartileEvent, 1);
                            }
                        }
                    }
                } else {
                    // If the first poll finds the player not playing, state becomes PAUSED, and
                    // the later resume reports PLAYING instead of START.
                    if (state != k.PAUSED) {
                        eventType = MoatAdEventType.AD_EVT_PAUSED;
                        state = k.PAUSED;
                    }
                }

                //If no event is due yet, check to see if we should send a volume change event
                boolean shouldSendVolumeChange = eventType != null;
                //A volume change needs a previously read volume
                if (!shouldSendVolumeChange && !Double.isNaN(lastVolume)
                        //and a large enough change to be reportable
                        && Math.abs(lastVolume - volume) > 0.05) {
                    // A volume change is only sent when no other event is due in this poll. For
                    // example, 0.50 to 0.56 is sent, while 0.50 to 0.54 is not. The flag is true
                    // whenever eventType is set, so it gates every dispatch below.
                    eventType = MoatAdEventType.AD_EVT_VOLUME_CHANGE;
                    shouldSendVolumeChange = true;
                }

                // See if an event was just generated and if so, dispatch it
                if (shouldSendVolumeChange) {
                    // The event includes the current playhead and volume.
                    dispatchEvent(new AdEvent2(eventType, position, volume));
                }
                // This is updated on every successful poll, so a change of 0.05 or less between
                // consecutive polls is never reported.
                lastVolume = volume;
                // Any successful poll resets the run of consecutive errors.
                errorCount = 0;

                // Start a new poll
                result = true;
            } catch (final Exception e) {
                // Polling continues after errors one through five in a row and stops on the sixth.
                result = errorCount++ < 5;

            }
        }

        return result;
    }

    @Override
    protected void startPolling() {
        super.startPolling();

        // The first poll runs 200 ms after polling starts.
        final PollTask pollTask = new PollTask(this);
        //Set pollTask to be run 200ms later by calling the post delay
        handler.postDelayed(pollTask, 200L);
    }
}
