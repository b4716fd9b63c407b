/*
 * Sets up a PocketSphinx recognizer on a background task when constructed. It copies bundled model
 * assets to storage, picks the English or Chinese dictionary, grammar and acoustic model by device
 * language, registers the listener and a grammar search, then publishes the recognizer in a
 * volatile field. An IOException during setup reaches the listener's onError from onPostExecute.
 * Until setup ends the field is null, and stop then does nothing.
 */
package com.cyvabex.jusauto.android.call2;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvabex.helper.AndroidUtils;
import com.cyvabex.sdk.Logger;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class SpeechRecognizer
{
    private static final SpeechModelFiles ENGLISH_MODELS = new SpeechModelFiles(
            "cmudict-en-us.dict", "command-en-us.gram", "en-us-ptm");
    private static final SpeechModelFiles CHINESE_MODELS = new SpeechModelFiles(
            "cmudict-zh-cn.dict", "command-zh-cn.gram", "tdt_sc_8k");
    private final Context context;

    /**
     * Written on the background thread and read from other threads, hence volatile; stays null if
     * setup fails.
     */
    public volatile edu.cmu.pocketsphinx.SpeechRecognizer recognizer;

    public SpeechRecognizer(final Context context, final RecognitionListener listener)
    {
        this.context = context;

        // executeParallel keeps the model copy from waiting behind other AsyncTasks on the default
        // serial executor.
        android.support.v4.os.AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Exception>()
        {
            @Override
            protected Exception doInBackground(Void... params)
            {
                return prepareModels();
            }

            @Override
            protected void onPostExecute(Exception result)
            {
                if (result != null)
                {
                    Logger.logInfo("SpeechRecognizer", "model setup failed: " + result);
                    listener.onError(result);
                }
            }

            private Exception prepareModels()
            {
                Exception exception = null;
                try
                {
                    // syncAssets returns the directory holding the copied models; every model path
                    // below is resolved against it.
                    File models = new Assets(SpeechRecognizer.this.context).syncAssets();
                    // Only the language part is compared, so any English locale picks English
                    // models and every other language picks Chinese.
                    final boolean english = AndroidUtils.getLocale(SpeechRecognizer.this.context)
                            .getLanguage().equals(Locale.US.getLanguage());
                    SpeechModelFiles files = english ? ENGLISH_MODELS : CHINESE_MODELS;

                    edu.cmu.pocketsphinx.SpeechRecognizer created = SpeechRecognizerSetup.defaultSetup().setAcousticModel(new File(models, files.acousticModelName))
                            .setDictionary(new File(models, files.dictName)).getRecognizer();
                    created.addListener(listener);
                    File menuGrammar = new File(models, files.gramName);
                    // The grammar file is registered under the search name "menu".
                    created.addGrammarSearch("menu", menuGrammar);
                    // Assigned last, so other threads never see a recognizer without its listener
                    // and grammar.
                    recognizer = created;
                }
                catch (IOException e)
                {
                    // Only IOException is turned into a returned error; other exceptions escape
                    // doInBackground.
                    exception = e;
                }

                return exception;
            }
        }, new Void[0]);
    }

    public final void stop()
    {
        Logger.logInfo("SpeechRecognizer", "stopRecognize");

        if (recognizer != null)
        {
            recognizer.stop();
        }
    }

    private static final class SpeechModelFiles
    {
        String dictName;
        String gramName;
        String acousticModelName;

        SpeechModelFiles(String dictName, String gramName, String acousticModelName)
        {
            this.dictName = dictName;
            this.gramName = gramName;
            this.acousticModelName = acousticModelName;
        }
    }
}
