package com.lorridor.pdd;

import com.lorridor.core.BeanLoader;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.packages.FolderPackage;
import com.lorridor.packages.IPackageAPI;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.pdd.legacy.Pesl2pdd;
import com.lorridor.pdd.macros.PddInfo;
import com.lorridor.pdd.macros.PddLoader;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.number.NumberFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Hashtable;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Builds PddInfo for a chip and caches it weakly under "family/chipId". Family "56800" is read
 * from a PESL file, with PDD XML as the fallback. Other families use only merged PDD XML files.
 */
public class PddFactory {

    @NonNull
    private static final String PESL_FAMILY = "56800";
    @NonNull
    private static final String PESL_REL_DIR = "PESL";
    @NonNull
    private static final String PESL_EXTENSION = ".pesl";

    /**
     * Values are weak references, so an entry can be cleared once no caller holds its PddInfo.
     * Each get and put is synchronized, but the lookup-then-load sequence is not atomic, so two
     * threads may both load and the later put wins.
     */
    private static Hashtable<String, Reference<PddInfo>> pddCache = 
        new Hashtable<String, Reference<PddInfo>>();
    
    /**
     * @param chipId - processor id, used for look up
     * @param family - processor family, used in cache
     * @param subFamily - processor subFamily
     * @return Pdd information for requested family/subfamily/processor  
     */
    @Nullable
    public static PddInfo loadPddInfo(final String chipId, final String family,
            final String subFamily) {
        return loadPdd(chipId, family, subFamily);
    }

    /**
     * Loads Pdd information with all modules
     * @param chipId
     * @param family
     * @param subFamily
     * @return Pdd information for requested family/subfamily/processor
     */
    @Nullable
    private static PddInfo loadPdd(String chipId, final String family,
            final String subFamily) {
        // chipId may lose its "MC" prefix below. The requested form stays the cache key and the
        // chip id of the result.
        final String chipIdRequested = chipId; // save
        final IPEApplication app = PEApi.getDefault().getPEApplication();
        // No application means no file access, so nothing can be loaded.
        if (app == null) {
            return null;
        }
        PddInfo info = null;
        // support old MCU DB in case they are requested
        if (PESL_FAMILY.equals(family)) {
            // try a cached entry
            info = lookupCachedInfo(family + "/" + chipIdRequested);
            if (info != null) {
                return info;
            }
            InputStream stream = app.getSystemFile(NullPackageFilter.INSTANCE, PESL_REL_DIR
                    + File.separator + family + File.separator + "Config" + File.separator + chipId
                    + PESL_EXTENSION);
            // Retries the file name without the "MC" prefix, e.g. "MC56F8014" becomes "56F8014".
            if (stream == null && chipId.startsWith("MC")) {
                chipId = chipId.substring(2);
                stream = app.getSystemFile(NullPackageFilter.INSTANCE, PESL_REL_DIR + File.separator
                        + family + File.separator + "Config" + File.separator + chipId
                        + PESL_EXTENSION);
            }
            // If neither PESL name exists, the XML lookup below is used for the 56800 family as
            // well.
            if (stream != null) {
                // we have a PESL file with the requested name
                final Pesl2pdd pesl2pdd = new Pesl2pdd();
                try {
                    info = pesl2pdd.convert(stream);
                    // back to original name
                    info.setChipId(chipIdRequested);
                    pddCache.put(family + "/" + chipIdRequested, new WeakReference<PddInfo>(info));
                } catch(IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        stream.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
                // When convert throws IOException, info is still null and nothing is cached. A
                // RuntimeException from convert is not caught here, but the stream is closed.
                return info;
            }
        } // if ("56800".equals(family))
        // try a cached entry
        info = lookupCachedInfo(family + "/" + chipIdRequested);
        if (info != null) {
            return info;
        }

        String xmlFilesPattern = null;  
        final IPackageAPI pak = app.getPackages().findPakWithNewestFile(
                NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER,
                BeanLoader.getBeanXmlDocumentPath(chipIdRequested, 2));
        // Only a non-folder package selects a priority-named pdd folder. A folder package, or no
        // package, goes straight to the generic path.
        if (pak != null && !(pak instanceof FolderPackage)) {
            // pdd folder is named after the package priority without its lowest 8 bits
            final long priority = pak.getPackagePriority();
            // The lowest 8 bits are dropped: priority 0x01020304 gives major 0x010203, which names
            // the folder.
            final long major = priority >> 8;
            final String incrUpdateFolder = NumberFormatter.formatHexadecimal(major, 6);
            xmlFilesPattern = "lib\\" + family + "\\pdd_" + incrUpdateFolder + "\\xml\\*.xml";
        }
        String[] xmlFileNames = new String[0];
        if (xmlFilesPattern != null) {
            xmlFileNames = app.findAllFiles(null, xmlFilesPattern, 1);
        }
        // Falls back to the generic pdd folder. null is returned only when both patterns match no
        // file.
        if (xmlFileNames.length == 0) {
            // no pdd for this, take generic
            xmlFilesPattern = "lib\\" + family + "\\pdd\\xml\\*.xml";
            xmlFileNames = app.findAllFiles(null, xmlFilesPattern, 1);
            if (xmlFileNames.length == 0) {
                return null;
            }
        }
        {
            info = new PddInfo();
            info.setChipId(chipIdRequested);
            // Modules are appended in the order findAllFiles returns the names. A file that yields
            // no document is skipped without notice.
            for(String xmlFileName : xmlFileNames) {
                final Document doc = app.getSystemFileAsDocument(
                        NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER, xmlFileName);
                if (doc != null) {
                    final PddLoader loader = new PddLoader();
                    final PddInfo tmpInfo = loader.loadPdd(doc.getRootElement(), xmlFileName);
                    mergePdds(tmpInfo, info);
                }
            }
            // Cached even if no document could be read.
            pddCache.put(family + "/" + chipIdRequested, new WeakReference<PddInfo>(info));
        }
        return info;
    }

    /**
     * Looks in Pdd cache for an instance of Pdd with specified chip.
     * @param  key - chip related key
     * @return a cached Pdd info or null if not cached
     */
    @Nullable
    private static PddInfo lookupCachedInfo(final String key) {
        // A collected PddInfo reads as null, the same as a missing key. The cleared entry stays
        // until the key is put again.
        Reference<PddInfo> refInfo = pddCache.get(key);
        return (refInfo != null) ?
               refInfo.get() :
               null;

    }

    /**
     * The result keeps the runtime component type of first, so elements of second must be
     * assignable to it. Neither array may be null. [a, b] + [c] gives [a, b, c].
     */
    public static <T> T[] concat(final T[] first, final T[] second) {
        final T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Appends the modules and module headers of one PddInfo to another.
     * @param source - merge data
     * @param target - target data
     */
    private static void mergePdds(final PddInfo source, final PddInfo target) {
        // Entries already in the target come first. Duplicates are appended without any check.
        target.setModules(concat(target.getModules(), source.getModules()));
        target.setHModules(concat(target.getHModules(), source.getHModules()));
    }

    /**
     * for testing only
     *
     * @param args
     */
    public static void main(final String[] args) {
        // Parses each path without validation, prints each PddInfo and then the merged one.
        // Missing files are reported and skipped.
        final PddInfo total = new PddInfo();
        for(final String arg : args) {
            final File f = new File(arg);
            if (f.exists()) {
                try {
                    // test xml to pdd
                    System.out.println("Loading " + arg);
                    final PddLoader loader = new PddLoader();
                    final SAXBuilder builder = new SAXBuilder(false);
                    final Document doc = builder.build(f);
                    final PddInfo pddInfo = loader.loadPdd(doc.getRootElement(), f.getAbsolutePath());
                    System.out.println(pddInfo.toString());
                    mergePdds(pddInfo, total);
                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                } catch(IOException e) {
                    e.printStackTrace();
                } catch(JDOMException e) {
                    e.printStackTrace();
                }
            } else {
                System.err.println(MessageFormat.format("File {0} does not exist.", arg));
            }
        }
        System.out.print("Merged PDD: ");
        System.out.println(total.toString());
        System.out.println("DONE.");
    }
}
