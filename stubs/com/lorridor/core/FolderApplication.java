// Stand-in for the host's application (the host can't be had; see README.md). It serves the
// system files of packages that are folders on disk.
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.packages.IPackageAPI;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.packages.Packages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/** An application whose system files lie in package folders. */
public class FolderApplication implements IPEApplication {

    private final Packages packages;

    /** @param packages the installation folder package and any update packages */
    public FolderApplication(IPackageAPI... packages) {
        this.packages = new Packages(packages);
    }

    @Override
    public Packages getPackages() {
        return packages;
    }

    @Override
    public InputStream getSystemFile(NullPackageFilter filter, String path) {
        final IPackageAPI pak = packages.findPakWithNewestFile(filter, path);
        try {
            return pak == null ? null : new FileInputStream(Packages.getFile(pak, path));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public Document getSystemFileAsDocument(NullPackageFilter filter, String path) {
        try (InputStream in = getSystemFile(filter, path)) {
            return in == null ? null : new SAXBuilder(false).build(in);
        } catch (JDOMException | IOException e) {
            return null;
        }
    }

    @Override
    public String[] findAllFiles(NullPackageFilter filter, String pattern, int mode) {
        final int slash = Math.max(pattern.lastIndexOf('/'), pattern.lastIndexOf('\\'));
        final String dir = pattern.substring(0, slash + 1);
        final Pattern name = Pattern.compile(("\\Q" + pattern.substring(slash + 1) + "\\E").replace("*", "\\E.*\\Q"));
        final TreeSet<String> found = new TreeSet<String>();
        for (IPackageAPI pak : packages.getAccepted(filter)) {
            final File[] files = Packages.getFile(pak, dir).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && name.matcher(file.getName()).matches()) {
                        found.add(dir + file.getName());
                    }
                }
            }
        }
        return found.toArray(new String[0]);
    }
}
