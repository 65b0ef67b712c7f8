/*
 * Stand-in for the UML transformation's descriptor, which can't be had here: it names the workspace
 * project that the transformation writes into.
 */
package no.lorlalor.ifi.uml.transform;

/**
 * What a transformation run writes into.
 */
public interface ITransformationDescriptor {
  /** Sets the name of the workspace project that is written into. */
  void setTarget(String target);

  /** Returns the name of the workspace project that is written into. */
  String getTarget();
}
