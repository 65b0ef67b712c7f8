/*
 * Starts the Eclipse launcher from target/plugins in a child JVM for each application run, with
 * the workspace and working folder inside a per-test temporary folder, then asserts on the
 * combined console output and on the files written. HeadlessCVL runs on the example CVL model;
 * HeadlessJavaFrame runs on a UML model inside a project that a separate ImportProject run first
 * registers in the shared workspace.
 */
package org.garsaza.cvl.headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs HeadlessCVL and HeadlessJavaFrame as applications of the laid-out Eclipse runtime, in child
 * processes.
 */
public class HeadlessApplicationsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesEachProductOfTheExample() throws Exception {
		File products = tmp.newFolder("products");
		// The base name "products/Product" gives Product0.uml and Product1.uml: the product index
		// plus the base model's extension.
		String output = launch("org.garsaza.cvl.headless.HeadlessCVL",
				new File("../002_headless/example/products.cvl").getAbsolutePath(),
				new File(products, "Product").getPath());

		String product0 = read(new File(products, "Product0.uml"));
		String product1 = read(new File(products, "Product1.uml"));
		for (String name : new String[] { "Customer", "Order", "Invoice" }) {
			assertTrue(output, product0.contains("name=\"" + name + "\""));
		}
		assertTrue(product1.contains("name=\"Customer\"") && product1.contains("name=\"Order\""));
		// Product 1 leaves out Invoice while keeping Customer and Order.
		assertFalse(product1.contains("name=\"Invoice\""));
		assertTrue(output, output.contains("Product 1 written to"));
	}

	@Test
	public void printsUsageAndWritesNothingWithOneArgument() throws Exception {
		String output = launch("org.garsaza.cvl.headless.HeadlessCVL", "products.cvl");
		assertTrue(output, output.contains("Usage: <CVL Model File> <Products base name"));
		// The run folder is the child's working directory, so an empty folder shows nothing was
		// written there.
		assertEquals(0, new File(tmp.getRoot(), "run").list().length);
	}

	@Test
	public void writesOneJavaFilePerClassOfTheImportedProduct0() throws Exception {
		File project = tmp.newFolder("Product0");
		Files.copy(new File("../002_headless/example/base.uml").toPath(),
				new File(project, "product.uml").toPath());
		// Registers the folder, with product.uml already copied in, as workspace project Product0.
		launch("stubs.ImportProject", project.getPath());

		// Without arguments it prints usage but still ends with "Done", exits 0 and creates no src
		// folder.
		String usage = launch("org.garsaza.cvl.headless.HeadlessJavaFrame");
		assertTrue(usage, usage.contains("Usage: <UML Model>") && usage.contains("Done"));
		assertFalse(new File(project, "src").exists());

		// Only the file name is given, yet it is found in project Product0 and src/shop is written
		// there.
		String output = launch("org.garsaza.cvl.headless.HeadlessJavaFrame", "product.uml");
		assertTrue(output, output.contains("Done"));
		File sources = new File(project, "src/shop");
		// Exactly three files, one for each class of the base model.
		assertEquals(output, 3, sources.list().length);
		for (String name : new String[] { "Customer", "Order", "Invoice" }) {
			String code = read(new File(sources, name + ".java"));
			assertTrue(code, code.startsWith("package shop;") && code.contains("public class " + name + " {"));
		}
	}

	@Test
	public void transformsTheArgumentsModelThatTheWorkspaceDoesNotKnowYet() throws Exception {
		File project = tmp.newFolder("Product0");
		// Imported before model.uml exists, so the workspace has not seen that file when the
		// transformation runs.
		launch("stubs.ImportProject", project.getPath());
		Files.copy(new File("../002_headless/example/base.uml").toPath(),
				new File(project, "model.uml").toPath());

		String output = launch("org.garsaza.cvl.headless.HeadlessJavaFrame", "model.uml");
		assertTrue(output, output.contains("file: L/Product0/model.uml")
				&& output.contains("Class Invoice written to /Product0/src/shop/Invoice.java"));
	}

	/** Runs the application in tmp's folder run with tmp's workspace, expecting exit 0. */
	private String launch(String application, String... args) throws Exception {
		File run = new File(tmp.getRoot(), "run");
		run.mkdir();
		// Uses the same Java runtime as the test; -data keeps one workspace across the launches of
		// a test, so an earlier import is still known.
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-jar",
				new File("target/plugins/org.eclipse.equinox.launcher.jar").getAbsolutePath(),
				"-data", new File(tmp.getRoot(), "workspace").getPath(), "-consoleLog",
				"-application", application));
		command.addAll(Arrays.asList(args));
		// Merging stderr means the -consoleLog output is part of the returned text.
		Process process = new ProcessBuilder(command).directory(run)
				.redirectErrorStream(true).start();
		// Reading all output before waiting keeps the child from blocking on a full pipe.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The output is the failure message, so a non-zero exit shows what the child printed.
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
