/*
 * Stand-in for the UML transformation's descriptor, which can't be had here.
 */
package no.lorlalor.ifi.uml.transform.internal;

import no.lorlalor.ifi.uml.transform.ITransformationDescriptor;

/**
 * Holds the name of the target project.
 */
public class TransformationDescriptor implements ITransformationDescriptor {
  private String target;

  public void setTarget(String target) {
    this.target = target;
  }

  public String getTarget() {
    return target;
  }
}
