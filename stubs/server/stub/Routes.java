package stub;

/** One area's routes of the stand-in server: a Reply for its own requests, null for any other. */
public interface Routes {
	Reply handle(Req r) throws Exception;
}
