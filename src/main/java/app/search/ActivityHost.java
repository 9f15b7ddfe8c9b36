package app.search;

/**
 * What hosts a tracked ad: the activity the tracker reports for.
 */
interface ActivityHost {
}
