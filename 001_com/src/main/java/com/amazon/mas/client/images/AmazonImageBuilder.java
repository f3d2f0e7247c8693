package com.amazon.mas.client.images;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.EnumSet;

import javax.inject.Inject;

/**
 * Builds image URIs carrying style codes in the path that let the image
 * service manipulate parameters like alpha layers in images. We use this
 * utility to convert gifs to pngs.
 *
 * Use ofURIString(String) or ofURI(URI) to create a new builder
 */
public final class AmazonImageBuilder {
    private static final Logger LOG = Logger.getLogger(AmazonImageBuilder.class);
    
    /**
     * A unique group may be added once per builder. SL and UL both count as SCALED, so they cannot
     * be combined. PRESERVE_ALPHA may repeat.
     */
    private enum Codes {
        PRESERVE_ALPHA(false, "FM"),
        SCALED(true, "SX", "SY", "SL", "SS", "SR", "UL"),
        BGCOLOR(true, "BG"),
        FMJPG(true, "FMJPG");
        
        private boolean unique;
        
        Codes(boolean unique, String... codes) {
            this.unique = unique;
        }
        
        boolean unique() {
            return unique;
        }
    }
    
    private final EnumSet<Codes> usedCodes;
    private final StringBuilder pathBuilder;
    private final String existingStyles;
    private final String extension;
    private final URI baseURI;
    private URI result;
    
    /**
     * Creates a builder for the given URI, its path without the extension
     * and the extension.
     *
     * @param baseURI
     * @param path
     * @param extension
     */
    private AmazonImageBuilder(URI baseURI, String path, String extension) {
        this.baseURI = baseURI;
        this.extension = extension;
        // Member injection sets amazonImageInfo, which processImageUrl needs.
        DaggerAndroid.inject(this);

        pathBuilder = new StringBuilder(path.length() + 10 + extension.length());

        // A dot after the last slash marks trailing styles. Path "/I/abc._SL100_" keeps "/I/abc"
        // in the builder and puts "_SL100_" in existingStyles.
        int lastPeriod = path.lastIndexOf(".");
        String pathOnly;
        if (lastPeriod > path.lastIndexOf("/")) {
            pathOnly = path.substring(0, lastPeriod);
            existingStyles = path.substring(lastPeriod + 1, path.length());
        } else {
            pathOnly = path;
            existingStyles = null;
        }

        pathBuilder.append(pathOnly);

        // Not appended when the path already ends in "_".
        if (!pathOnly.endsWith("_")) {
            pathBuilder.append("._");
        }

        LOG.v("pathBuilder=" + pathBuilder);
        LOG.v("existingStyles=" + existingStyles);
        LOG.v("extension=" + extension);
        usedCodes = EnumSet.noneOf(Codes.class);
    }

    public static AmazonImageBuilder ofURI(URI imageUri) {
        // The path must contain a dot, since with none substring(0, -1) throws. The extension
        // keeps its dot, e.g. ".gif".
        String path = imageUri.getPath();
        int dot = path.lastIndexOf('.');

        return new AmazonImageBuilder(imageUri, path.substring(0, dot), path.substring(dot));
    }

    public static AmazonImageBuilder ofURIString(String url) throws URISyntaxException {
        return ofURI(new URI(url));
    }

    /**
     * The first call appends the extension and caches the result. Later calls return the cache,
     * and adding any further code throws URIAlreadyBuiltException. Returns null if the URI cannot
     * be built.
     */
    public URI toURI() {
        URI result = null;
        try {
            if (this.result != null) {
                result = this.result;
            } else {
                pathBuilder.append(extension);
                this.result = new URI(baseURI.getScheme(), baseURI.getUserInfo(), baseURI.getHost(), baseURI.getPort(),
                        pathBuilder.toString(), baseURI.getQuery(), baseURI.getFragment());
                result = this.result;
            }
        } catch (URISyntaxException ex) {
            LOG.e("Could not create URI with path: " + pathBuilder.toString(), ex);
        }
        return result;
    }

    /**
     * Adds the FM code for the image's own extension so the resizer keeps
     * its format, including any gif transparency.
     *
     * @return this builder
     */
    public AmazonImageBuilder preserveAlpha() {
        return preserveAlpha(this.extension);
    }

    private AmazonImageBuilder preserveAlpha(String ext) {
        addCode(Codes.PRESERVE_ALPHA);
        // ext includes its dot, which is dropped: ".png" gives "FMpng_".
        pathBuilder.append("FM").append(ext.substring(1)).append("_");
        return this;
    }

    public AmazonImageBuilder extensionOverride(String extensionOverride) {
        return StringUtils.isEmpty(extensionOverride) ? preserveAlpha() : preserveAlpha(extensionOverride);
    }

    public AmazonImageBuilder scaleToLongest(int x) {
        addCode(Codes.SCALED);
        pathBuilder.append("SL").append(x).append("_");
        return this;
    }

    /**
     * Adds a UL code that upscales the image so its longest side has the
     * given length.
     *
     * @param x
     * @return this builder
     */
    public AmazonImageBuilder upscaleToLongest(int x) {
        addCode(Codes.SCALED);
        pathBuilder.append("UL").append(x).append("_");
        return this;
    }

    public AmazonImageBuilder setBackgroundColor(int r, int g, int b) {
        addCode(Codes.BGCOLOR);
        // Example: (255, 255, 255) gives "BG255,255,255_".
        pathBuilder.append("BG").append(r).append(",").append(g).append(",").append(b).append("_");
        return this;
    }

    public AmazonImageBuilder setFMJPG() {
        addCode(Codes.FMJPG);
        pathBuilder.append("FMJPG_");
        return this;
    }

    private void addCode(Codes c) {
        if (result != null)
            throw new URIAlreadyBuiltException(c.toString());

        if (c.unique() && usedCodes.contains(c)) {
            throw new CodeAlreadyAddedException(c.toString());
        }

        usedCodes.add(c);
    }

    /**
     * Overrides the format of gif images with png; other images keep their
     * own format.
     *
     * @throws java.net.MalformedURLException
     */
    private void convertGifToPng() throws MalformedURLException {
        // The comparison ignores case, so ".GIF" is converted too.
        if (".gif".equals(extension.toLowerCase())) {

            int pathLength = pathBuilder.length();
            // The hash only feeds the log line, but toURI() caches a result that must be cleared
            // below.
            String displayImageUri = StringUtils.sha256(toURI().toURL().toString());
            // toURI() appended the extension; drop it so the path can still be extended
            pathBuilder.setLength(pathLength);
            // Clearing the cache lets the FM code be added without URIAlreadyBuiltException.
            result = null;

            LOG.i("gif image URL encountered: " + displayImageUri + "; overriding extension with FMpng");
            extensionOverride(".png");

        } else {
            preserveAlpha();
        }
    }

    /**
     * Applies all of the required params regardless of whether or not they were
     * requested
     *
     * @param imageTypeEnum
     *            the image type
     * @return the processed image URL
     * @throws java.net.MalformedURLException
     *             Induced by toURI().toURL()
     */
    public URL processImageUrl(AmazonImageTypeEnum imageTypeEnum) throws MalformedURLException {
        // Example: "/I/abc.gif" with size 425 gives "/I/abc._FMpng_UL425_.gif". Throws
        // CodeAlreadyAddedException if SL or UL was added before, since both are SCALED.
        int imgSize = getAmazonImageInfo().getImageSize(imageTypeEnum);
        convertGifToPng();
        return upscaleToLongest(imgSize).toURI().toURL();
    }

    @Inject
    AmazonImageInfo amazonImageInfo;

    private AmazonImageInfo getAmazonImageInfo() {
        return amazonImageInfo;
    }
}
