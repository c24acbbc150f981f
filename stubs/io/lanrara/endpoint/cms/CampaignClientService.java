// Stand-in for the platform's CMS campaign service, reached over HTTP in production; here an
// in-memory stand-in keeping campaigns in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.campaign.data.CampaignApplyResultDTO;
import io.lanrara.cms.campaign.data.CampaignCreateForm;
import io.lanrara.cms.campaign.data.CampaignDTO;
import io.lanrara.cms.campaign.data.CampaignSearchForm;
import io.lanrara.cms.campaign.data.CampaignUpdateForm;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;
import org.springframework.stereotype.Service;

import java.math.BigDecimal;

/**
 * Campaigns and their apply results.
 */
@Service("rcmCampaignClientService")
public class CampaignClientService extends CmsStandIn {

    public ResponseListWrapper<CampaignDTO, CampaignSearchForm> searchCampaigns(CampaignSearchForm searchForm) {
        return search(CampaignDTO.class, searchForm, null);
    }

    public ResponseWrapper<CampaignDTO> viewCampaign(Long id) {
        return found(store.find(CampaignDTO.class, id), "campaign", id);
    }

    /** Creates a campaign; its alias must be new. */
    public ResponseWrapper<Long> createCampaign(CampaignCreateForm form) {
        if (findBy(CampaignDTO.class, "alias", form.getAlias()).isPresent()) {
            return fail(409, "Campaign alias already in use: " + form.getAlias());
        }
        return ok(create(CampaignDTO.class, form, "priority", priority(form.getPriority())).getId());
    }

    /** Changes the campaign; the assets the form names as deleted (by key or URL) are dropped. */
    public ResponseWrapper<Boolean> updateCampaign(CampaignUpdateForm form) {
        return found(update(CampaignDTO.class, form.getId(), form, "priority", priority(form.getPriority())).map(c -> {
            if (c.getAssets() != null && form.getDeletedAssets() != null) {
                c.setAssets(c.getAssets().stream().filter(a -> !form.getDeletedAssets().contains(a.getAssetKey())
                        && !form.getDeletedAssets().contains(a.getAssetUrl())).toList());
            }
            return true;
        }), "campaign", form.getId());
    }

    private static BigDecimal priority(Integer priority) {
        return priority == null ? null : BigDecimal.valueOf(priority);
    }

    public ResponseWrapper<Boolean> deleteCampaigns(MultipleIdForm form) {
        return delete(CampaignDTO.class, ids(form.getIds()));
    }

    /** The campaign's current apply result: the stand-in keeps no applications, so nobody has applied yet. */
    public ResponseWrapper<CampaignApplyResultDTO> viewCurrentApplyResult(Long campaignId) {
        if (store.find(CampaignDTO.class, campaignId).isEmpty()) {
            return fail(404, "Not found: campaign " + campaignId);
        }
        CampaignApplyResultDTO result = new CampaignApplyResultDTO();
        MemoryStore.setProperty(result, "id", campaignId);
        MemoryStore.setProperty(result, "accumulatedCount", 0);
        return ok(result);
    }

    public ResponseWrapper<String> createCampaignExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(CampaignDTO.class, request);
    }
}
