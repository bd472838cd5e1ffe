// The start: it plays the phone under Robolectric. main starts the backend replacement, then runs PhoneRun.
package com.telvora.yd.phone;

import com.telvora.yd.server.Server;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Phone {
	public static void main(String[] args) {
		Server.start(0);
		// Set before the app's classes load: MConstrants reads it once.
		System.setProperty("yd.server", Server.baseUrl());
		System.err.println("backend replacement at " + Server.baseUrl());
		Result result = new JUnitCore().run(PhoneRun.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		Server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
