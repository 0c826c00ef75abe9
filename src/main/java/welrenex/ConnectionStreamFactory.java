package welrenex;

/**
 * What opens a connection's stream and hands it out as a ConnectionInputStream, which disconnects
 * the connection when it is closed.
 */
final class ConnectionStreamFactory {
}
