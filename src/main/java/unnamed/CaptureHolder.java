package unnamed;

/** Geri çağrıların, kurulduktan sonra ait oldukları yakalamaya ulaştığı kap. */
public final class CaptureHolder {
    public volatile CaptureSession capture;
}
