/*
 * Stand-in for the UML to Java transformation, which can't be had here. For each UML class of the
 * source package it writes src/<package>/<Class>.java, an empty public class, into the target project.
 */
package no.lorlalor.ifi.uml.transform.internal;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import no.lorlalor.ifi.uml.transform.ITransformationDescriptor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;

/**
 * Runs the transformation of a UML package into Java sources.
 */
public class TransformationRunner {
  /**
   * Writes one Java file per class of the package source into the project named by the descriptor's
   * target, and prints one line per file.
   */
  public static void run(Object source, ITransformationDescriptor descriptor) {
    Package umlPackage = (Package) source;
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(descriptor.getTarget());
    try {
      IFolder src = project.getFolder("src");
      IFolder folder = src.getFolder(umlPackage.getName());
      if (!src.exists()) {
        src.create(true, true, null);
      }
      if (!folder.exists()) {
        folder.create(true, true, null);
      }
      for (PackageableElement element : umlPackage.getPackagedElements()) {
        if (element instanceof Class) {
          IFile file = folder.getFile(element.getName() + ".java");
          String code = "package " + umlPackage.getName() + ";\n\npublic class " + element.getName()
              + " {\n}\n";
          ByteArrayInputStream contents = new ByteArrayInputStream(code.getBytes(StandardCharsets.UTF_8));
          if (file.exists()) {
            file.setContents(contents, true, false, null);
          } else {
            file.create(contents, true, null);
          }
          System.out.println("Class " + element.getName() + " written to " + file.getFullPath());
        }
      }
    } catch (CoreException e) {
      throw new IllegalStateException("Cannot write into project " + descriptor.getTarget(), e);
    }
  }
}
