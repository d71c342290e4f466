package InternetRadio.all.bean;

/**
 * One block of stream data handed from a data thread to the playback engine: the first size bytes
 * of data are valid.
 */
public class AnyRadio_ItemPayload {
	public byte[] data;
	public int size;
}
