/*
 * A Dispatcher subtype that adds no methods of its own.
 */
package dispatch;

import xmlscan.Dispatcher;

public interface ContentDispatcher extends Dispatcher {
}
