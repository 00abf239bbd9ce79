package com.ixsavio.southsidehd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ZzDebugTest {
	@Test public void t() throws Exception {
		TestServer.start();
		try { System.out.println("REG " + Parsing.registration("https://cloud.appvendor.example/api/dispatch.php?method=register&accountid=12&appid=34&firstname=A&lastname=B&email=a@b.com&did=x")); } catch (Exception e) { e.printStackTrace(System.out); }
		try { System.out.println("REGHTTP " + Parsing.registration("http://cloud.appvendor.example/api/dispatch.php?method=register&accountid=12&appid=34&firstname=A&lastname=B&email=a@b.com&did=x")); } catch (Exception e) { e.printStackTrace(System.out); }
	}
}
