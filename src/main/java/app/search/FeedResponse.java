package app.search;

/**
 * Reply of a FlicksTree call (REST.FlicksTreeApiInterface) that nothing reads.
 */
public class FeedResponse {
}
