package app.search;

/** An interface which must be implemented by the sequence position container */
public interface SequencePositioned {
    /**
     * Boxed Integer, so an implementation can return null here.
     */
    public Integer getSequencePosition();
}
