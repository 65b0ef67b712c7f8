/*
 * Loads a CVL model from the command line under the Eclipse platform, then runs it with the second
 * argument, returning EXIT_OK unless an exception escapes.
 */
package org.garsaza.cvl.headless;

import cvl.runtime.CVLExecutionManager;

import java.io.File;

import org.eclipse.core.runtime.IPlatformRunnable;

public class HeadlessCVL implements IPlatformRunnable {

	public Object run(Object args) throws Exception {
		
		String[] cmdArgs = (String[]) args;
		
		
		// With fewer than two arguments only usage is printed; arguments past the second are
		// ignored.
		if (cmdArgs.length < 2) {
			System.out.println("Usage: <CVL Model File> <Products base name, nr+extension will be added>");
		} else {
			HeadlessCVL hcvl = new HeadlessCVL();
			hcvl.main(cmdArgs);
		}
		return IPlatformRunnable.EXIT_OK;
	}

	private void main(String[] cmdArgs) {
	    CVLExecutionManager execManager = new CVLExecutionManager();
	    
		execManager.initializeCVLModelFromFile(new File(cmdArgs[0]).getAbsolutePath());
		// Runs after initialization; both paths are made absolute first.
		execManager.executeCVLModelFromFile(new File(cmdArgs[1]).getAbsolutePath());
		
	}

}
