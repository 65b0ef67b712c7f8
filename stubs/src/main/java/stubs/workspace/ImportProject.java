/*
 * Stand-in for the IDE's "import existing project", which can't be had here: an Eclipse application
 * that puts the folder given as its argument into the workspace as a project of the folder's name.
 */
package stubs.workspace;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.core.runtime.Path;

/**
 * Creates and opens a workspace project located in the given folder, and saves the workspace.
 */
public class ImportProject implements IPlatformRunnable {
  public Object run(Object args) throws Exception {
    File folder = new File(((String[]) args)[0]).getAbsoluteFile();
    IWorkspace workspace = ResourcesPlugin.getWorkspace();
    IProject project = workspace.getRoot().getProject(folder.getName());
    IProjectDescription description = workspace.newProjectDescription(folder.getName());
    description.setLocation(new Path(folder.getPath()));
    project.create(description, null);
    project.open(null);
    workspace.save(true, null);
    System.out.println("Project " + project.getName() + " imported from " + folder);
    return EXIT_OK;
  }
}
