/*
 * Runs the Android build steps from the command line. main picks a mode from the first argument
 * and stores the project directory and its target directory in static fields that every other
 * method reads. The resources mode unpacks each listed library archive, patches its XML so aapt1
 * can read it, copies its jar classes, runs aapt over app and library resources to produce R
 * sources and a resource package, compiles the R sources with the system javac, and writes a test
 * properties file. The Kotlin modes gather source roots, compile them in a separate JVM through an
 * argument file, and merge the output into the class directories.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Android build steps that Maven has no plugin for, run by exec-maven-plugin:
 *   resources BASEDIR TARGET_SDK   unpack the AARs, run aapt for the resource table and R classes
 *   kotlin-main BASEDIR            compile main Kotlin (with Kotlin Android Extensions)
 *   kotlin-test BASEDIR            compile test Kotlin
 */
public class AndroidBuild {
    static final String APP_PACKAGE = "com.draradex.diantongxinyong";
    /**
     * Colon-separated so it can be joined straight onto the library package names in aapt's
     * --extra-packages list, which writes an R class for each listed package.
     */
    static final String APP_R_PACKAGES = "com.draradex.whitecard:com.draradex.xindaijingli:com.draradex.apparms";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * Both are assigned by main before either step runs, and every other method resolves its paths
     * against them.
     */
    static Path base, target;

    /**
     * args[0] is the mode and args[1] the project directory; only the resources mode reads
     * args[2]. Any mode other than "resources" takes the Kotlin path, and only "kotlin-test"
     * selects the test sources.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[1]).toAbsolutePath();
        target = base.resolve("target");
        if (args[0].equals("resources")) resources(args[2]);
        else kotlin(args[0].equals("kotlin-test"));
    }

    static void resources(String targetSdk) throws Exception {
        Path classes = Files.createDirectories(target.resolve("classes"));
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // aars.txt holds archive paths joined by the platform path separator. read trims the text,
        // and empty pieces are skipped.
        for (String aar : read(target.resolve("aars.txt")).split(File.pathSeparator)) {
            if (aar.isEmpty()) continue;
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aars").resolve(name);
            // An existing unpack directory counts as done, so unzip and the XML rewrite run once
            // per archive name.
            if (!Files.isDirectory(dir)) {
                unzip(Paths.get(aar), dir);
                Path res = dir.resolve("res");
                if (Files.isDirectory(res)) rewriteResources(res);
            }
            // Sits outside the unpack check, so the classes are copied again on every run.
            for (Path jar : jarsOf(dir)) copyClasses(jar, classes);
            Path res = dir.resolve("res");
            boolean hasRes = Files.isDirectory(res) && Files.list(res).findAny().isPresent();
            Path rTxt = dir.resolve("R.txt");
            if (hasRes) resDirs.add(res.toString());
            // A library gets its own R class only if it has resources or a non-empty R.txt. The
            // package comes from the manifest's package attribute, and the TreeSet keeps the list
            // sorted and without duplicates.
            if (hasRes || (Files.exists(rTxt) && Files.size(rTxt) > 0)) {
                String manifest = read(dir.resolve("AndroidManifest.xml"));
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path gen = target.resolve("generated-sources/r");
        // Cleared first so R sources from libraries no longer listed are not compiled.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m with -J writes the R sources, -F writes the resource package the tests load, and
        // --auto-add-overlay lets library -S directories add resources that the app's own res
        // lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "--min-sdk-version", "21", "--target-sdk-version", targetSdk,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", APP_R_PACKAGES + ":" + String.join(":", packages),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        run(cmd);
        // Every generated R source is compiled straight into target/classes at release 8.
        List<String> javac = new ArrayList<>(Arrays.asList("--release", "8", "-nowarn", "-d", classes.toString()));
        try (Stream<Path> s = Files.walk(gen)) {
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> javac.add(p.toString()));
        }
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0)
            throw new IllegalStateException("javac of R failed");
        // The test properties point at the app manifest, the resource package aapt just wrote, and
        // the app package.
        Path config = Files.createDirectories(target.resolve("test-classes/com/android/tools"));
        Files.write(config.resolve("test_config.properties"), Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_custom_package=" + APP_PACKAGE));
    }

    /**
     * Returns classes.jar first if present, then any jars in libs. An archive with neither gives
     * an empty list.
     */
    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
            s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
        return jars;
    }

    static void copyClasses(Path jar, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Skips directories, module descriptors, versioned multi-release entries and
                // signature files. A later jar overwrites same-named entries from earlier ones.
                if (e.isDirectory() || n.contains("module-info") || n.startsWith("META-INF/versions/")
                        || n.matches("META-INF/.*\\.(SF|RSA|DSA|EC)")) continue;
                Path p = out.resolve(n);
                Files.createDirectories(p.getParent());
                // Files.copy reads only the current entry from the zip stream, so the loop then
                // moves on to the next entry.
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path p = out.resolve(e.getName()).normalize();
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                // Parents are created for file entries as well, because an archive need not list
                // its directories.
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** aapt1 knows neither inline aapt:attr resources nor <id name=".."/> in values files. */
    static void rewriteResources(Path res) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String text = read(f);
            // In values folders the text is rewritten with a regex, turning <id name=...> into
            // <item type="id" name=...>. Other files that hold inline attrs go through the DOM
            // instead.
            if (f.getParent().getFileName().toString().startsWith("values") && text.contains("<id ")) {
                Files.write(f, text.replaceAll("<id\\s+name=", "<item type=\"id\" name=").getBytes(StandardCharsets.UTF_8));
            } else if (text.contains("<aapt:attr")) {
                extractInline(f, res);
            }
        }
    }

    /**
     * Moves each aapt:attr block into its own resource file and replaces it with a reference
     * attribute on its parent element.
     */
    static void extractInline(Path file, Path res) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(file.toFile());
        NodeList found = doc.getElementsByTagNameNS("http://schemas.android.com/aapt", "attr");
        List<Element> attrs = new ArrayList<>();
        for (int i = 0; i < found.getLength(); i++) attrs.add((Element) found.item(i));
        // Nested blocks come after their containers in document order. Reversing the list extracts
        // an inner block before its container's subtree is copied.
        Collections.reverse(attrs); // innermost first
        String stem = file.getFileName().toString().replace(".xml", "");
        int n = 0;
        for (Element attr : attrs) {
            String name = attr.getAttribute("name");
            // The folder follows the end of the attribute name: "drawable" goes to drawable,
            // "interpolator" to interpolator, and anything else to animator.
            String type = name.endsWith("drawable") ? "drawable" : name.endsWith("interpolator") ? "interpolator" : "animator";
            Element child = null;
            for (Node c = attr.getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof Element) child = (Element) c;
            // Names use the file stem plus a running counter. For ic_x.xml the innermost block
            // becomes ic_x_inline0, the next ic_x_inline1.
            String resName = stem + "_inline" + (n++);
            Document out = factory.newDocumentBuilder().newDocument();
            Element root = (Element) out.importNode(child, true);
            // Declares the android prefix on the new root so the copied attributes stay bound to
            // it.
            root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", "http://schemas.android.com/apk/res/android");
            out.appendChild(root);
            Path dir = Files.createDirectories(res.resolve(type));
            write(out, dir.resolve(resName + ".xml"));
            Element parent = (Element) attr.getParentNode();
            parent.removeChild(attr);
            // The attribute keeps the aapt:attr name, so for example android:drawable gets the
            // value @drawable/ic_x_inline0.
            parent.setAttributeNS("http://schemas.android.com/apk/res/android", name, "@" + type + "/" + resName);
        }
        // The original file is written once, after every block has been removed.
        write(doc, file);
    }

    static void write(Document doc, Path file) throws Exception {
        javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.transform(new DOMSource(doc), new StreamResult(file.toFile()));
    }

    /**
     * Compiles one source set, main or test, with any stubs directories that belong to it.
     */
    static void kotlin(boolean test) throws Exception {
        // Stand-ins for servers (stubs/*-server) run beside the app, so they compile with the tests.
        List<Path> roots = new ArrayList<>();
        roots.add(base.resolve(test ? "src/test/java" : "src/main/java"));
        Path stubs = base.resolve("stubs");
        if (Files.isDirectory(stubs)) try (Stream<Path> s = Files.list(stubs)) {
            // The test build adds stubs directories whose names end in "-server"; the main build
            // adds all the others. Sorting keeps the order stable from run to run.
            s.filter(p -> p.getFileName().toString().endsWith("-server") == test)
                    .map(p -> p.resolve("src/main/java")).filter(Files::isDirectory).sorted().forEach(roots::add);
        }
        List<String> sources = new ArrayList<>();
        for (Path root : roots) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                // Java files go to the compiler as well, so Kotlin code can refer to them.
                s.filter(p -> p.toString().endsWith(".kt") || p.toString().endsWith(".java"))
                        .forEach(p -> sources.add(p.toString()));
            }
        }
        // If there is no .kt file, the step returns before anything is deleted or copied.
        if (sources.stream().noneMatch(s -> s.endsWith(".kt"))) return;
        Path out = target.resolve(test ? "kotlin-test-classes" : "kotlin-classes");
        deleteTree(out);
        // jars.txt holds the dependency classpath. Tests also see the main classes and
        // test-classes.
        String cp = read(target.resolve("jars.txt")) + File.pathSeparator + target.resolve("classes")
                + (test ? File.pathSeparator + target.resolve("test-classes") : "");
        List<String> args = new ArrayList<>(Arrays.asList("-d", out.toString(), "-no-stdlib", "-no-reflect",
                "-nowarn", "-Xskip-metadata-version-check", "-jvm-target", "1.8",
                "-Xnullability-annotations=@android.annotation:warn", "-classpath", cp));
        // Only the main build loads the Android extensions plugin, given the app package and the
        // main res directory.
        if (!test) {
            Path plugin = target.resolve("kotlinc-plugin/kotlin-android-extensions.jar");
            args.addAll(Arrays.asList("-Xplugin=" + plugin,
                    "-P", "plugin:org.jetbrains.kotlin.android:package=" + APP_PACKAGE,
                    "-P", "plugin:org.jetbrains.kotlin.android:variant=main;" + base.resolve("src/main/res")));
        }
        args.addAll(sources);
        Path argFile = target.resolve(test ? "kotlinc-test.args" : "kotlinc-main.args");
        // Each argument is quoted on its own line, with backslashes and quotes escaped, so paths
        // with spaces survive the @file read.
        Files.write(argFile, args.stream().map(a -> "\"" + a.replace("\\", "\\\\").replace("\"", "\\\"") + "\"")
                .collect(Collectors.toList()));
        // The compiler runs in a separate JVM with a larger stack and heap. Its classpath is every
        // jar in target/kotlinc.
        run(Arrays.asList("java", "-Xss4m", "-Xmx2g", "-cp", target.resolve("kotlinc") + File.separator + "*",
                "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "@" + argFile));
        // The compiler output directory was cleared above, so only this run's files are copied
        // over same-named files in the destination.
        Path dest = target.resolve(test ? "test-classes" : "classes");
        try (Stream<Path> s = Files.walk(out)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path d = dest.resolve(out.relativize(p).toString());
                Files.createDirectories(d.getParent());
                Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit code stops the build, and the message names the first two words of the
        // command.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + cmd.get(0) + " " + cmd.get(1));
    }

    static String read(Path p) throws IOException {
        // trim drops the trailing newline, so file contents can be used directly as paths.
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8).trim();
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order deletes children before their parent directories.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
