package com.amazon.mls.sushi.internal.writer;

import com.amazon.mls.core.configuration.Region;

/**
 * This class handles the responsibility of generating valid file names based on
 * the contents of the filename string. It also handles it's reverse operation of
 * generating the required values based on the file name.
 */
public class FileWriterNameFormatter {

    /**
     * This is the protocol version, it is hardcoded at "v1".
     */
    private static final String PROTOCOL_VERSION = "v1";
    /**
     * This is the slice of the file name used for generating the file id.
     * New file names always use id 1 since a single shared file is being used.
     */
    private long fileId;

    /**
     * The {@link Region} this file is associated with.
     */
    private Region region;

    /**
     * Creates a new {@link FileWriterNameFormatter} that is
     * not associated with any other field of this formatter.
     */
    FileWriterNameFormatter() {
    }

    /**
     * Builds a new {@link FileWriterNameFormatter} using a given file name.
     * @param supportFileName The name of the file.
     * @return The formatter built by parsing the provided file name.
     *
     * @throws IllegalArgumentException If the name does not fit the expected pattern.
     */
    public static FileWriterNameFormatter fromFileName(String supportFileName) {
        final FileWriterNameFormatter formatter = new FileWriterNameFormatter();
        try {
            // A limit of 3 keeps any later underscores inside the region token. Example:
            // "v1_1_x_y" gives ["v1", "1", "x_y"].
            String[] tokenizedFileName = supportFileName.split("_", 3);
            // The first token is not checked. Too few tokens or a non-numeric id become an
            // IllegalArgumentException.
            formatter.fileId = Long.parseLong(tokenizedFileName[1]);
            formatter.region = Region.getRegionFromString(tokenizedFileName[2]);
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "Failed to parse the file name for the sushi file writer.", e);
        }

        return formatter;
    }

    /**
     * Builds a new {@link FileWriterNameFormatter} using the given file contents.
     * @param fileDestinationRegion The destination of the file contents.
     * @return A {@link FileWriterNameFormatter} associated with the given
     * values.
     */
    public static FileWriterNameFormatter fromRegion(Region fileDestinationRegion) {
        final FileWriterNameFormatter formatter = new FileWriterNameFormatter();
        // New files always get id 1, so each region has a single file name.
        formatter.fileId = 1;
        formatter.region = fileDestinationRegion;

        return formatter;
    }

    /**
     * @return The current version of the abstracted file
     *         that corresponds to this formatter.
     */
    public long getFileId() {
        return fileId;
    }

    /**
     * @return The region this file is associated with.
     */
    public Region getRegion() {
        return region;
    }

    /**
     * @return The generated file name.
     */
    public String getFileName() {
        // Always writes id 1, whatever fileId holds, and lower-cases the whole name, e.g. "v1_1_"
        // followed by the lower-cased region.
        return String.format(
                "%s_%d_%s",
                PROTOCOL_VERSION,
                1L,
                region.toString()
        ).toLowerCase();
    }
}
