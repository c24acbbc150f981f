package io.lanrara.cms.board.data;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import lombok.Getter;
import lombok.Setter;

/**
 * Outcome of deleting articles: for each board alias, the articles asked for, each with the
 * error that kept it from being deleted (a 200 status when it was deleted).
 */
@Getter
@Setter
public class ArticleDeleteResponse implements Serializable {

    private Map<String, List<ArticleIdResponseDTO>> articleIds = new LinkedHashMap<>();

    /**
     * @return the articles of all boards in one list
     */
    public List<ArticleIdResponseDTO> getMergedArticleIds() {
        List<ArticleIdResponseDTO> merged = new ArrayList<>();
        if (articleIds != null) {
            articleIds.values().forEach(ids -> {
                if (ids != null) {
                    merged.addAll(ids);
                }
            });
        }
        return merged;
    }

    /**
     * @return true when at least one article could not be deleted
     */
    public boolean isError() {
        return getMergedArticleIds().stream().anyMatch(dto -> dto.getError() != null && dto.getError().isError());
    }

    /**
     * @return the failures as "id : message", comma separated
     */
    public String getErrorMessage() {
        StringJoiner joiner = new StringJoiner(",");
        for (ArticleIdResponseDTO dto : getMergedArticleIds()) {
            if (dto.getError() != null && dto.getError().isError()) {
                joiner.add(dto.getId() + " : " + dto.getError().getMessage());
            }
        }
        return joiner.toString();
    }

    /**
     * One article of the request and its outcome.
     */
    @Getter
    @Setter
    public static class ArticleIdResponseDTO implements Serializable {

        private Long id;

        private ErrorDTO error = new ErrorDTO(null, 200);
    }
}
