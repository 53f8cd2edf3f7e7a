package mobi.alriro.common.shadow;

/**
 * How high a shape seems to float, as the sizes and offsets (in dp) of its two shadows: the
 * ambient one all around and the key one cast downwards.
 */
public enum DepthLevel {
    /**
     * Depth3 has a 6 dp ambient blur lowered 1 dp and an 8 dp key blur lowered 4 dp. At density 2,
     * ShadowConfig turns the key blur into 16 px.
     */
    Depth3(6f, 1f, 8f, 4f);

    final float ambientSize;
    final float ambientOffset;
    final float keySize;
    final float keyOffset;

    DepthLevel(float ambientSize, float ambientOffset, float keySize, float keyOffset) {
        this.ambientSize = ambientSize;
        this.ambientOffset = ambientOffset;
        this.keySize = keySize;
        this.keyOffset = keyOffset;
    }
}
