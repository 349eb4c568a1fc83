/*
 * Takes the events that ServiceTask hands on.
 */
package events;

public interface Receiver {
    void receive(Object event);
}
