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

    public ResponseWrapper<Long> createCampaign(CampaignCreateForm form) {
        return ok(create(CampaignDTO.class, form).getId());
    }

    public ResponseWrapper<Boolean> updateCampaign(CampaignUpdateForm form) {
        return found(update(CampaignDTO.class, form.getId(), form).map(c -> true), "campaign", form.getId());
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
