// Stand-in (SKELETON, methods still to write) for the platform client service of this name, reached over HTTP in production.
package io.lanrara.endpoint.ceragem;

public interface CeragemProductClientService {
}
