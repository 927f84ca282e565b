package com.calsalio.sleep.dolphin.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calsalio.recyclerview.recycler.BaseRecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.LabelAnalysisModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/**
 * The report's analysis cards: a row shows the keyword tags of the item bound to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LabelAnalysisAdapterTest {

    @Test
    public void aRowReboundToAnItemWithoutKeywordsShowsNoTags() {
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        LabelAnalysisModel.KeyWordsEntity word = new LabelAnalysisModel.KeyWordsEntity();
        word.setKeywords("Snoring");
        LabelAnalysisModel tagged = new LabelAnalysisModel();
        tagged.setAnalysisTitle("Snoring");
        tagged.setKeyWordsList(Collections.singletonList(word));
        LabelAnalysisModel untagged = new LabelAnalysisModel();
        untagged.setAnalysisTitle("Late dinner");
        LabelAnalysisAdapter adapter = new LabelAnalysisAdapter(app);
        adapter.setListAll(Arrays.asList(tagged, untagged));

        BaseRecyclerViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);

        assertEquals(0, ((ViewGroup) row.itemView.findViewById(R.id.fl_label_container)).getChildCount());
    }
}
