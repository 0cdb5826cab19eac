/*
 * Field-less marker; the HomeNew, FitnessAccount and Profile fragments toast success, non-sticky.
 */
package us.obvetra.app.core.event.fitness;

public class FitnessDataSuccessEvent {
}
