package mobi.alriro.newsticker.collagelib;

/**
 * What a template says about the picture of one cell: which picture (1-based, 0 takes the next one
 * in order) and whether it is shown flipped.
 */
public class ImageExtras {
    private int imageIndex;
    private boolean flipVertical;
    private boolean flipHorizontal;

    /**
     * getDrawMatrix combines these flips with the picture's own mirroring by exclusive or. A flip
     * set in both places cancels out.
     */
    public ImageExtras(int imageIndex, boolean flipVertical, boolean flipHorizontal) {
        this.imageIndex = imageIndex;
        this.flipVertical = flipVertical;
        this.flipHorizontal = flipHorizontal;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }
}
