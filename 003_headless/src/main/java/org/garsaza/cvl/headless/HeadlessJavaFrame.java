package org.garsaza.cvl.headless;

import java.util.Map;

import no.lorlalor.ifi.uml.transform.ITransformationDescriptor;
import no.lorlalor.ifi.uml.transform.internal.TransformationDescriptor;
import no.lorlalor.ifi.uml.transform.internal.TransformationRunner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Eclipse application entry point that loads the model file named by the argument from the workspace
 * project "Product0" and runs the transformation with that project as the target.
 */
public class HeadlessJavaFrame implements IPlatformRunnable {
	public Object run(Object args) throws Exception {
		String[] cmdArgs = (String[]) args;
		if (cmdArgs.length < 1) {
			System.out.println("Usage: <UML Model>");
		} else {
			HeadlessJavaFrame frame = new HeadlessJavaFrame();
			frame.main(cmdArgs);
		}

		System.out.println("Done");
		// EXIT_OK is returned even when only the usage line was printed.
		return EXIT_OK;
	}

	private void main(String[] cmdArgs) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot()
				.getProject("Product0");

		IFile file = project.getFile(cmdArgs[0]);
		System.out.println(file);
		System.out.println("file: " + file);
		IResource res = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(file.getFullPath());
		System.out.println("res = " + res);
		Object transformationSource = loadUML(file);
		System.out.println("T-S: " + transformationSource);
		if (!(transformationSource instanceof EObject)) {
			return;
		}

		EObject sourceEObject = (EObject) transformationSource;
		String sourceResource = sourceEObject.eResource().getURI()
				.toFileString();

		// When the workspace lookup by path finds nothing, the workspace file at the location of
		// the loaded resource is taken instead.
		if (res == null) {
			res = ResourcesPlugin.getWorkspace().getRoot()
					.getFileForLocation(new Path(sourceResource));
		}
		// The transformation writes into whichever project holds the model file.
		IProject targetProject = res.getProject();
		ITransformationDescriptor transform = new TransformationDescriptor();
		transform.setTarget(targetProject.getName());
		System.out.println(targetProject.getName());
		TransformationRunner.run(transformationSource, transform);
	}

	private Package loadUML(IFile file) {

		UMLPackage umlPackage = UMLPackage.eINSTANCE;
		// Touching eClass() forces the UML package to initialise before any .uml file is read.
		umlPackage.eClass();
		Resource.Factory.Registry r = Resource.Factory.Registry.INSTANCE;
		Map<String, Object> m = r.getExtensionToFactoryMap();
		// This changes the global registry, so every resource set in the process reads .uml files
		// as plain XMI.
		m.put("uml", new XMIResourceFactoryImpl());
		// Obtain a new resource set
		ResourceSet resSet = new ResourceSetImpl();
		// Create a resource
		Resource theResource = resSet.getResource(
				URI.createURI("file://" + file.getLocationURI().getPath()),
				true);

		// The first root object must be a Model, or the cast throws.
		Model uModel = (Model) theResource.getContents().get(0);

		// First nested package wins; otherwise the model itself
		for (PackageableElement elem : uModel.getPackagedElements()) {
			if (elem instanceof Package) {
				return (Package) elem;
			}
		}
		return uModel;
	}

}
