package stub;

/** Stand-in routes: vendor content and dispatch API, registration, push relay, ad ping. */
public final class CoreRoutes implements Routes {
	@Override
	public Reply handle(Req r) throws Exception {
		return null;
	}
}
