package utils;

/**
 * Placeholder for a video format converter; it has only the default constructor. MergeVideos
 * creates one after writing its output and never calls it: the merged file is already the
 * finished MP4, so there is nothing to convert.
 */
public class VideoConverter {
}
