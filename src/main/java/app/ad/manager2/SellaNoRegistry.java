/*
 * Lets a feed ad carry a chosen button interaction that overrides the one in its AdInfo. Each
 * instance registers itself against its ad in a static map, and bindTemplate links an AdInfo to
 * its AdTemplate. applyInteraction looks both up and, when settings differ, builds a new AdInfo
 * from the template with a replaced Interaction. Both maps hold weak references and are emptied
 * only by clearCache.
 */
package app.ad.manager2;

import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.base.sdk.model.proto.ad.AdTemplate;
import app.base.sdk.model.proto.ad.AdUtils;
import app.base.sdk.model.proto.ad.Interaction;

public class SellaNoRegistry {
  /**
   * WeakReference keys compare by identity, so lookups scan the entries and match referents with
   * == rather than using map lookup.
   */
  private static HashMap<WeakReference<TapFeedAd>, WeakReference<SellaNoRegistry>> adRegistry = new HashMap<>();
  private static HashMap<WeakReference<AdInfo>, WeakReference<AdTemplate>> adInfoRegistry = new HashMap<>();
  private String deepLinkUrl = "taptap://taptap.com/app?app_id=YOUR_APP_ID&tapdsp_track=trackid:YOUR_TRACK_ID";
  private String webUrl = "https://www.taptap.com/app/YOUR_APP_ID";
  private int layerStyle = 1;
  private int interactionType = 2;
  private WeakReference<TapFeedAd> adRef;

  public SellaNoRegistry(TapFeedAd ad) {
    adRef = new WeakReference<>(ad);
    adRegistry.put(adRef, new WeakReference<>(this));
  }

  public static void clearCache(){
    adRegistry.clear();
    adInfoRegistry.clear();
  }

  private static AdTemplate findTemplate(AdInfo adInfo) {
    for (Map.Entry<WeakReference<AdInfo>, WeakReference<AdTemplate>> entry : adInfoRegistry.entrySet()) {
      if (entry.getKey().get() == adInfo) {
        return entry.getValue().get();
      }
    }
    return null;
  }

  public static AdInfo applyInteraction(AdInfo adInfo, SellaNoRegistry registry) {
    AdTemplate adTemplate = findTemplate(adInfo);
    if (adInfo == null || adTemplate == null || registry == null) {
      return adInfo;
    }
    // The original is kept when nothing would change: equal types other than 1, or type 1 with
    // both layer styles 1 or both not 1. Registry type 1 with style 2 against ad type 1 with style
    // 1 is rebuilt with layer style 0.
    if (registry.interactionType == adInfo.btnInteractionInfo.interactionType) {
      if (registry.interactionType != 1) {
        return adInfo;
      }
      if (registry.layerStyle == 1 && adInfo.btnInteractionInfo.floatingLayerStyle == 1) {
        return adInfo;
      }
      if (registry.layerStyle != 1 && adInfo.btnInteractionInfo.floatingLayerStyle != 1) {
        return adInfo;
      }
    }
    Interaction.Builder interaction = Interaction.newBuilder();
    interaction.setType(AdUtils.getTypeName(registry.interactionType));

    // Type 2 adds deepLinkUrl and type 3 adds webUrl; types other than 1 to 3 set only the type
    // name.
    switch (registry.interactionType){
      case 1:
        if(registry.layerStyle == 1){
          interaction.setLayerStyle(1);
        }else{
          interaction.setLayerStyle(0);
        }
        break;
      case 2:
        interaction.setDeepLink(registry.deepLinkUrl);
        break;
      case 3:
        interaction.setWebUrl(registry.webUrl);
        break;
    }

    return new AdInfo(adTemplate.toBuilder().setInteraction(interaction).build(), adInfo.trackBackData);
  }

  public static SellaNoRegistry findByAd(TapFeedAd ad) {
    for (Map.Entry<WeakReference<TapFeedAd>, WeakReference<SellaNoRegistry>> entry : adRegistry.entrySet()) {
      if (entry.getKey().get() == ad) {
        return entry.getValue().get();
      }
    }
    return null;
  }

  public static void bindTemplate(AdInfo adInfo, AdTemplate adTemplate) {
    adInfoRegistry.put(new WeakReference<>(adInfo), new WeakReference<>(adTemplate));
  }

  public int getLayerStyle() {
    return layerStyle;
  }

  public void setInteractionType(int interactionType) {
    this.interactionType = interactionType;
  }

  public void setLayerStyle(int layerStyle) {
    this.layerStyle = layerStyle;
  }

  public int getInteractionType() {
    return interactionType;
  }

  /**
   * After this, findByAd no longer matches this instance, though its map entry remains until
   * clearCache.
   */
  public void clearRef() {
    adRef.clear();
  }
}
