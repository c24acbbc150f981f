// skeleton
package io.lanrara.endpoint.ceragem;

public interface CeragemProductClientService {
}
