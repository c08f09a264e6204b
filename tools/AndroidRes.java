// Build step for "Android app with plain Maven + Robolectric" (no Android SDK, no Gradle).
// Run by exec-maven-plugin in generate-sources with JDK 11+ single-file source launch:
//   java -cp <android-all.jar> tools/AndroidRes.java --key=value ...
// What it does:
//  1. AAR classes: unzip classes.jar + libs/*.jar of every main AAR into target/classes and of every
//     test AAR into target/test-classes (Maven itself never puts AAR classes on a class path).
//  2. AAR resources: extract res/ of every main AAR into <work>/res/<aar>/, rewriting the few aapt2-only
//     constructs that Debian's aapt (v1, API 29 framework-res) rejects, and dropping -vNN dirs with NN>maxApi.
//  3. Runs `aapt package` once over app res + all AAR res -> <work>/resources.ap_ and R.java (app package).
//  4. Post-processes R.java (non-final nested classes, re-adds stripped API>29 android attrs to styleables)
//     and writes tiny R classes for every library package that extend the app's R classes.
import java.io.*;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Turns the main and test AAR dependencies plus the app's own res, assets and manifest into target
 * class files, one aapt-compiled resource package and a set of R classes, all within one run of
 * main. The steps follow a fixed order: frameworkAttrs must run first, because extractRes and
 * stripUnknownAndroidAttrs filter against its attribute set. stripUnknownAndroidAttrs fills the
 * shared stripped map, which restoreStrippedAttrs later reads back into the R.java that aapt
 * generated. Per-AAR change counts build up in the static fixes map and are written out once at
 * the end. The stamp file is written last of all, so a run that throws is redone in full the next
 * time.
 */
public class AndroidRes {
  /**
   * Holds every --key=value argument with its leading dashes removed; o reads the options that
   * must be present, and getOrDefault reads the optional ones.
   */
  static Map<String, String> opt = new HashMap<>();
  /**
   * Nested TreeMaps keep the aapt1-fixes.txt report sorted by AAR name and then by description.
   */
  static Map<String, Map<String, Integer>> fixes = new TreeMap<>(); // aar -> fix -> count

  /**
   * Zero counts are ignored, so an AAR with no rewrites never shows up in the report; repeated
   * calls add up, e.g. 2 then 3 for the same description give 5.
   */
  static void fix(String aar, String what, int n) {
    if (n > 0) fixes.computeIfAbsent(aar, k -> new TreeMap<>()).merge(what, n, Integer::sum);
  }

  /**
   * Counts non-overlapping matches, because each find resumes after the previous match.
   */
  static int count(Pattern p, String s) {
    int n = 0;
    for (Matcher m = p.matcher(s); m.find(); ) n++;
    return n;
  }
  /**
   * raw turns off both the dropping of -vNN directories and all XML rewriting in extractRes.
   */
  static boolean verbose, raw; // raw: no aapt1 fixes at all (to test which AAR versions aapt1 accepts as-is)

  /**
   * Fails fast with the option name when a required argument is absent.
   */
  static String o(String k) {
    String v = opt.get(k);
    if (v == null) throw new IllegalArgumentException("missing --" + k);
    return v;
  }

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      int i = a.indexOf('=');
      // The split is at the first '=', so a value can itself contain '=': "--a=b=c" gives key a
      // with value "b=c", and "--x=" gives an empty value.
      if (!a.startsWith("--") || i < 0) throw new IllegalArgumentException("bad arg " + a);
      opt.put(a.substring(2, i), a.substring(i + 1));
    }
    verbose = Boolean.parseBoolean(opt.getOrDefault("verbose", "false"));
    raw = Boolean.parseBoolean(opt.getOrDefault("raw", "false"));
    // AAR lists come from `dependency:build-classpath -Dmdep.outputProperty=...` (paths into ~/.m2), so a version bump
    // never leaves a stale copy behind
    List<Path> aars = pathList(o("main-aars")), testAarList = pathList(o("test-aars"));
    Path classes = Paths.get(o("classes")), testClasses = Paths.get(o("test-classes"));
    Path work = Paths.get(o("work")), gen = Paths.get(o("gen"));
    Path manifest = Paths.get(o("manifest")), appRes = Paths.get(o("res")), appAssets = Paths.get(o("assets"));
    String framework = o("framework"), aapt = opt.getOrDefault("aapt", "aapt");
    int maxApi = Integer.parseInt(opt.getOrDefault("max-api", "29"));

    // --- 0. stage src/main/java less the files that build-excludes.txt lists (one path a line, relative to src/main/java,
    //        a trailing / for a folder); the list only shrinks as files come into the build
    if (opt.containsKey("src")) stage(Paths.get(o("src")), Paths.get(o("excludes")), Paths.get(o("staged")));

    // --- up-to-date check (whole step is ~2-3 s, but skip it when nothing changed) ---
    Path stamp = work.resolve("stamp");
    // The text of this list goes into the stamp file, so adding, removing or reordering an input
    // makes the output stale even when no file is newer than the stamp.
    List<Path> inputs = new ArrayList<>(aars);
    inputs.addAll(testAarList);
    inputs.add(manifest);
    inputs.add(Paths.get(o("tool")));
    inputs.addAll(walk(appRes));
    inputs.addAll(walk(appAssets));
    // Freshness also needs the output directories to exist, so removing them forces a rebuild even
    // when the stamp survives.
    if (Files.exists(stamp) && Files.exists(classes) && Files.exists(gen)) {
      long t = Files.getLastModifiedTime(stamp).toMillis();
      // The text comparison catches a changed input list, and the loop catches any input modified
      // after the stamp was written.
      boolean fresh = Files.readString(stamp).equals(inputs.toString());
      for (Path p : inputs) fresh &= Files.getLastModifiedTime(p).toMillis() <= t;
      if (fresh) { log("android resources up to date"); return; }
    }
    // work and gen are wiped, so res trees and library R classes from AARs that were removed do
    // not linger; the class directories are not wiped, and extracted classes simply overwrite
    // older copies.
    deleteTree(work);
    deleteTree(gen);
    Files.createDirectories(work);

    // 1. classes
    for (Path aar : aars) extractJars(aar, classes);
    // Test AAR classes go only to test-classes; their resources are never extracted or passed to
    // aapt.
    for (Path aar : testAarList) extractJars(aar, testClasses);

    // 2. resources
    Set<String> fwAttrs = frameworkAttrs(aapt, framework, work);
    // Filled by extractRes with the android attributes removed from each declare-styleable, then
    // used to put those attributes back into R.java.
    Map<String, List<String>> stripped = new TreeMap<>(); // styleable -> android attrs removed
    List<Path> resDirs = new ArrayList<>();
    // Filled with putIfAbsent, so when two AARs declare the same package, the first in file-name
    // order is the one named in the generated R header.
    Map<String, String> libPackages = new TreeMap<>(); // package -> aar
    Path mergedAssets = work.resolve("assets");
    Files.createDirectories(mergedAssets);
    // App assets are copied first, so an AAR asset at the same path overwrites the app's copy.
    if (Files.isDirectory(appAssets)) copyTree(appAssets, mergedAssets);
    for (Path aar : aars) {
      // E.g. "foo-1.2.aar" becomes "foo-1.2", which is both the extraction directory name and the
      // key in the fixes report.
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path out = work.resolve("res").resolve(name);
      // Only AARs that have res files get a -S directory.
      if (extractRes(aar, out, mergedAssets, maxApi, fwAttrs, stripped, libPackages, name)) resDirs.add(out);
    }

    // 3. aapt
    Files.createDirectories(gen);
    // -m writes R.java into package directories under gen, and --output-text-symbols also writes a
    // text symbol list into work.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework, "-J", gen.toString(),
        "-F", work.resolve("resources.ap_").toString(), "--output-text-symbols", work.toString()));
    // The app res directory is added ahead of every AAR directory, and only if it exists.
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
    cmd.add("-A");
    cmd.add(mergedAssets.toString());
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    // Only the first twelve arguments (up to -F) are logged; the full command is in
    // aapt-command.txt, and the count includes the app res directory.
    log("aapt: " + String.join(" ", cmd.subList(0, 12)) + " ... (" + (resDirs.size() + 1) + " -S dirs)");
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Output is read to the end before waitFor, with stderr merged in, so aapt cannot block on a
    // full pipe.
    String aaptOut = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) { System.err.println(aaptOut); throw new RuntimeException("aapt failed"); }
    if (verbose && !aaptOut.isBlank()) System.out.println(aaptOut);

    // 4. R classes
    String appPackage = readPackage(Files.readString(manifest));
    Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
    String r = Files.readString(appR);
    // Nested R classes are made non-final so that the library R classes generated below can extend
    // them.
    r = r.replaceAll("public static final class (\\w+) \\{", "public static class $1 {");
    r = restoreStrippedAttrs(r, stripped);
    Files.writeString(appR, r);
    List<String> types = new ArrayList<>();
    // This pattern only matches after the rewrite above; it collects names such as attr, id or
    // string.
    Matcher tm = Pattern.compile("public static class (\\w+) \\{").matcher(r);
    while (tm.find()) types.add(tm.group(1));
    // The app package is removed so its real R.java is not overwritten by a stub that extends
    // itself.
    libPackages.remove(appPackage);
    for (String pkg : libPackages.keySet()) {
      StringBuilder sb = new StringBuilder("/* generated by tools/AndroidRes.java for " + libPackages.get(pkg)
          + ": all ids come from " + appPackage + ".R (static fields are inherited). */\npackage " + pkg
          + ";\n\npublic final class R {\n  private R() {}\n");
      // E.g. for library com.lib and app com.app this emits "public static class string extends
      // com.app.R.string {}", so com.lib.R.string.x reaches the inherited static field.
      for (String t : types) sb.append("  public static class ").append(t).append(" extends ").append(appPackage)
          .append(".R.").append(t).append(" {}\n");
      sb.append("}\n");
      Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, sb.toString());
    }
    StringBuilder report = new StringBuilder();
    fixes.forEach((aar, m) -> report.append(aar).append(": ").append(m).append('\n'));
    Files.writeString(work.resolve("aapt1-fixes.txt"), report.toString());
    if (verbose) System.out.print(report);
    // Written only after every step has succeeded; see the check above.
    Files.writeString(stamp, inputs.toString());
    log("android resources: " + aars.size() + " main AARs (" + resDirs.size() + " with res), " + testAarList.size()
        + " test AARs, " + libPackages.size() + " library R classes"
        + (stripped.isEmpty() ? "" : ", re-added API>" + maxApi + " attrs " + stripped));
  }

  // ---------------------------------------------------------------- staged sources
  static void stage(Path src, Path excludes, Path staged) throws IOException {
    // Blank lines and lines starting with # are ignored, and entries are trimmed.
    List<String> ex = new ArrayList<>();
    if (Files.exists(excludes))
      for (String l : Files.readAllLines(excludes)) if (!l.isBlank() && !l.startsWith("#")) ex.add(l.trim());
    Set<Path> keep = new HashSet<>();
    int left = 0;
    for (Path f : walk(src)) {
      String rel = src.relativize(f).toString().replace('\\', '/');
      // An entry matches a path exactly, or as a prefix when it ends in '/': "a/b/" leaves out
      // "a/b/C.java", while "a/b" only leaves out a file named exactly a/b. Separators are turned
      // into '/' first, so Windows paths compare the same way.
      if (ex.stream().anyMatch(e -> rel.equals(e) || (e.endsWith("/") && rel.startsWith(e)))) { left++; continue; }
      Path d = staged.resolve(rel);
      keep.add(d);
      // COPY_ATTRIBUTES keeps the source modification time, so an unchanged file compares equal on
      // the next run and is not copied again.
      if (Files.exists(d) && Files.getLastModifiedTime(d).equals(Files.getLastModifiedTime(f))) continue;
      Files.createDirectories(d.getParent());
      Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }
    // Removes staged files that are now excluded or no longer in src; empty directories stay.
    for (Path d : walk(staged)) if (!keep.contains(d)) Files.delete(d);
    log("staged " + keep.size() + " source files, " + left + " left out by " + excludes.getFileName());
  }

  // ---------------------------------------------------------------- classes
  static void extractJars(Path aar, Path dest) throws IOException {
    // Each AAR's inner jars are read as nested zip streams, without writing them to disk first.
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        // Takes classes.jar at the AAR root and any .jar under libs/, at any depth.
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) {
            for (ZipEntry je; (je = in.getNextEntry()) != null; ) {
              String jn = je.getName();
              // Jar manifests and signature files are skipped, since every jar carries its own and
              // they would overwrite one another in the shared destination.
              if (je.isDirectory() || jn.equals("META-INF/MANIFEST.MF") || jn.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)"))
                continue;
              // Normalizing and checking the prefix keeps an entry such as "../x" from being
              // written outside dest.
              Path f = dest.resolve(jn).normalize();
              if (!f.startsWith(dest)) continue;
              Files.createDirectories(f.getParent());
              // When two jars contain the same class, the last one extracted wins.
              Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
          }
        }
      }
    }
  }

  // ---------------------------------------------------------------- resources
  static final Pattern VERSION_QUAL = Pattern.compile("-v(\\d+)$");

  /**
   * Returns true only when the AAR has res files to compile. Its side effects are copying assets,
   * registering the package, and recording counts in the fixes map and the stripped map.
   */
  static boolean extractRes(Path aar, Path out, Path assets, int maxApi, Set<String> fwAttrs,
      Map<String, List<String>> stripped, Map<String, String> libPackages, String name) throws IOException {
    // Keyed by the path under res/, e.g. "values/values.xml", so files are rewritten and written
    // in sorted order.
    Map<String, byte[]> files = new TreeMap<>();
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("AndroidManifest.xml")) {
          String pkg = readPackage(new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
          ZipEntry rtxt = z.getEntry("R.txt");
          // A library R class is made only for AARs with a non-empty R.txt; a size the zip reports
          // as unknown (-1) still counts.
          if (pkg != null && rtxt != null && rtxt.getSize() != 0) libPackages.putIfAbsent(pkg, name);
        } else if (n.startsWith("assets/")) {
          // Removes the "assets/" prefix, seven characters long.
          Path f = assets.resolve(n.substring(7));
          Files.createDirectories(f.getParent());
          Files.copy(z.getInputStream(e), f, StandardCopyOption.REPLACE_EXISTING);
        } else if (n.startsWith("res/") && n.split("/").length == 3) {
          String dir = n.split("/")[1];
          Matcher m = VERSION_QUAL.matcher(dir);
          // The -vNN qualifier must end the directory name: with maxApi 29, values-night-v31 is
          // dropped and values-v29 is kept.
          if (!raw && m.find() && Integer.parseInt(m.group(1)) > maxApi) {
            if (verbose) log("  drop " + name + "/" + n + " (API " + m.group(1) + " > " + maxApi + ")");
            fix(name, "dropped res/" + dir, 1);
            continue;
          }
          files.put(n.substring(4), z.getInputStream(e).readAllBytes());
        }
      }
    }
    // false means no -S directory is added for this AAR.
    if (files.isEmpty()) return false;
    // aapt2 <macro> definitions (material >= 1.5): collect, then inline every @macro/ reference.
    Map<String, String> macros = new HashMap<>();
    // Non-greedy and DOTALL, so each definition stops at its own closing tag, even across lines.
    Pattern macroDef = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    // All definitions are collected before any file is rewritten, so a layout can use a macro
    // defined in any values file of the same AAR.
    for (Map.Entry<String, byte[]> f : files.entrySet())
      if (f.getKey().startsWith("values")) {
        Matcher m = macroDef.matcher(new String(f.getValue(), StandardCharsets.UTF_8));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    for (Map.Entry<String, byte[]> f : files.entrySet()) {
      String path = f.getKey();
      byte[] data = f.getValue();
      if (path.endsWith(".xml") && !raw) {
        String s = new String(data, StandardCharsets.UTF_8), orig = s;
        boolean values = path.startsWith("values");
        // Counted before inlining, so this is the number of references in the original file.
        fix(name, "@macro refs inlined", count(Pattern.compile("@macro/"), s));
        // Up to five passes resolve macros that refer to other macros; an unknown name is left as
        // written, so an unresolved reference only stops the loop after the fifth pass.
        for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
          Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
          StringBuilder sb = new StringBuilder();
          while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
          m.appendTail(sb);
          s = sb.toString();
        }
        if (values) {
          fix(name, "<macro> defs removed", count(macroDef, s));
          s = macroDef.matcher(s).replaceAll("");
          fix(name, "<id> -> <item type=id>", count(Pattern.compile("<id\\s+name="), s));
          fix(name, "format= dropped on android: attr", count(Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"android:|<attr\\s+name=\"android:[^\"]+\"\\s+format="), s));
          fix(name, "fraction <dimen> -> <item format=fraction>", count(Pattern.compile("<dimen\\s+name=\"[^\"]+\"\\s*>\\s*-?[0-9.]+%"), s));
          // <id name="x"/> (aapt2) -> <item name="x" type="id"/>
          s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>")
               .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item name=\"$1\" type=\"id\"/>");
          // <attr format=".." name="android:x"/> : aapt1 treats the format as a redefinition of a framework attr
          s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"android:", "<attr name=\"android:")
               .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
          // <dimen>30%</dimen> : aapt1 "Fraction types not allowed"
          s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>",
              "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
          // framework attrs newer than the aapt framework-res (e.g. android:lStar, API 31)
          s = stripUnknownAndroidAttrs(s, fwAttrs, stripped, name + "/" + path);
        } else {
          // aapt1 resolves @id/ eagerly; aapt2 allowed forward references to ids declared later
          fix(name, "@id/ -> @+id/ (forward refs)", count(Pattern.compile("\"@id/"), s));
          // Every quoted value starting with @id/ is turned into a declaring @+id/, so aapt1
          // accepts ids that are declared later in the file.
          s = s.replace("\"@id/", "\"@+id/");
          // The leading whitespace is part of the match, so removing an unknown attribute leaves
          // no gap in the tag.
          Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(s);
          StringBuilder sb = new StringBuilder();
          while (m.find()) {
            boolean unknown = !fwAttrs.contains(m.group(1));
            if (unknown) log("  WARN removed android:" + m.group(1) + " from " + name + "/" + path);
            m.appendReplacement(sb, unknown ? "" : Matcher.quoteReplacement(m.group()));
          }
          m.appendTail(sb);
          s = sb.toString();
        }
        // Files are re-encoded only when they changed, so untouched XML is written out byte for
        // byte.
        if (!s.equals(orig)) data = s.getBytes(StandardCharsets.UTF_8);
      }
      Path dest = out.resolve(path);
      Files.createDirectories(dest.getParent());
      Files.write(dest, data);
    }
    return true;
  }

  /**
   * Makes two passes: self-closing android: attrs unknown to the framework are removed from each
   * declare-styleable and recorded in stripped under the styleable name, then style items that set
   * such attrs are removed and logged.
   */
  static String stripUnknownAndroidAttrs(String s, Set<String> fwAttrs, Map<String, List<String>> stripped, String where) {
    // inside <declare-styleable>: remember, so that the R.styleable arrays/indices can be restored afterwards
    Matcher ds = Pattern.compile("(<declare-styleable\\s+name=\"([^\"]+)\"\\s*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(s);
    StringBuilder sb = new StringBuilder();
    while (ds.find()) {
      String body = ds.group(3);
      // Only the self-closing form <attr name="android:x"/> is matched; an attr with a body stays.
      Matcher at = Pattern.compile("\\s*<attr\\s+name=\"android:(\\w+)\"\\s*/>").matcher(body);
      StringBuilder b2 = new StringBuilder();
      while (at.find()) {
        boolean unknown = !fwAttrs.contains(at.group(1));
        if (unknown) stripped.computeIfAbsent(ds.group(2), k -> new ArrayList<>()).add(at.group(1));
        // where has the form "aar/path", so the text before the first '/' is the AAR name used in
        // the fixes report.
        if (unknown) fix(where.substring(0, where.indexOf('/')), "styleable " + ds.group(2) + ": android:" + at.group(1) + " stripped+restored in R", 1);
        at.appendReplacement(b2, unknown ? "" : Matcher.quoteReplacement(at.group()));
      }
      at.appendTail(b2);
      // quoteReplacement stops a '$' or '\' in the XML from being read as a group reference.
      ds.appendReplacement(sb, Matcher.quoteReplacement(ds.group(1) + b2 + ds.group(4)));
    }
    ds.appendTail(sb);
    s = sb.toString();
    // style items for unknown framework attrs are dropped (they only matter on API > maxApi anyway)
    Matcher it = Pattern.compile("\\s*<item\\s+name=\"android:(\\w+)\"\\s*>[^<]*</item>").matcher(s);
    sb = new StringBuilder();
    while (it.find()) {
      boolean unknown = !fwAttrs.contains(it.group(1));
      if (unknown) log("  WARN removed style item android:" + it.group(1) + " in " + where);
      it.appendReplacement(sb, unknown ? "" : Matcher.quoteReplacement(it.group()));
    }
    it.appendTail(sb);
    return sb.toString();
  }

  /**
   * For each styleable, this parses the int array aapt wrote, adds the stripped attributes' ids,
   * sorts the array, rewrites it, remaps the existing index constants and appends a constant for
   * each added attribute. It relies on the exact text layout of aapt's R.java and throws when a
   * styleable cannot be found.
   */
  static String restoreStrippedAttrs(String r, Map<String, List<String>> stripped) {
    for (Map.Entry<String, List<String>> e : stripped.entrySet()) {
      String st = e.getKey();
      Matcher am = Pattern.compile("(public static final int\\[\\] " + Pattern.quote(st) + " = \\{)([^}]*)(\\};)").matcher(r);
      if (!am.find()) throw new IllegalStateException("styleable " + st + " not found in R.java");
      List<Integer> old = new ArrayList<>();
      for (String v : am.group(2).split(",")) if (!v.isBlank()) old.add(Integer.decode(v.trim()));
      List<Integer> neu = new ArrayList<>(old);
      Map<String, Integer> added = new LinkedHashMap<>();
      for (String attr : e.getValue()) {
        int id = androidAttrId(attr);
        if (!neu.contains(id)) neu.add(id);
        added.put(attr, id);
      }
      // Ids are compared as unsigned 32-bit values, so an id with the top bit set would sort last
      // rather than first.
      neu.sort(Comparator.comparingLong(i -> i & 0xffffffffL));
      String arr = neu.stream().map(i -> String.format("0x%08x", i)).collect(Collectors.joining(", "));
      r = r.substring(0, am.start()) + am.group(1) + "\n            " + arr + "\n        " + am.group(3) + r.substring(am.end());
      Matcher fm = Pattern.compile("public static final int " + Pattern.quote(st) + "_(\\w+) = (\\d+);").matcher(r);
      StringBuilder sb = new StringBuilder();
      while (fm.find()) {
        int idx = Integer.parseInt(fm.group(2));
        // E.g. old {0x0101009a, 0x7f030001} plus 0x01010647 gives {0x0101009a, 0x01010647,
        // 0x7f030001}, so the constant for 0x7f030001 moves from 1 to 2; an index past the old
        // array is kept as it is.
        int ni = idx < old.size() ? neu.indexOf(old.get(idx)) : idx;
        fm.appendReplacement(sb, "public static final int " + st + "_" + fm.group(1) + " = " + ni + ";");
      }
      fm.appendTail(sb);
      r = sb.toString();
      StringBuilder extra = new StringBuilder();
      for (Map.Entry<String, Integer> a : added.entrySet())
        extra.append("        public static final int ").append(st).append("_android_").append(a.getKey())
            .append(" = ").append(neu.indexOf(a.getValue())).append(";\n");
      // The array text changed, so am's offsets are stale; the array is found again by its opening
      // text, and the insert point is after its "};" and the newline that follows.
      int at = r.indexOf("\n", r.indexOf(am.group(1)));
      at = r.indexOf("};", at) + 3;
      r = r.substring(0, at) + extra + r.substring(at);
    }
    return r;
  }

  /**
   * Fallback ids used when android.R$attr cannot be loaded or lacks the field.
   */
  static final Map<String, Integer> KNOWN_IDS = Map.of("lStar", 0x01010647);

  static int androidAttrId(String name) {
    try {
      // Loaded without initialization from the launcher's class path; getInt(null) reads the
      // static constant.
      Field f = Class.forName("android.R$attr", false, AndroidRes.class.getClassLoader()).getField(name);
      return f.getInt(null);
    } catch (ReflectiveOperationException | LinkageError e) {
      Integer id = KNOWN_IDS.get(name);
      if (id == null) throw new IllegalStateException("unknown android attr id for " + name + " (put android-all on -cp)");
      return id;
    }
  }

  /**
   * Takes every android:attr/ name from aapt's resource dump; the exit status is ignored, and
   * fewer than 1000 names is treated as a failed read, with the dump included in the exception.
   */
  static Set<String> frameworkAttrs(String aapt, String framework, Path work) throws Exception {
    Process p = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    p.waitFor();
    Set<String> attrs = new HashSet<>();
    Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(out);
    while (m.find()) attrs.add(m.group(1));
    if (attrs.size() < 1000) throw new IllegalStateException("could not read attrs from " + framework + ":\n" + out);
    return attrs;
  }

  // ---------------------------------------------------------------- utils
  static String readPackage(String manifestXml) {
    // DOTALL and [^>]* let the package attribute sit on a later line of the manifest tag; returns
    // null when it is absent.
    Matcher m = Pattern.compile("<manifest[^>]*\\spackage=\"([^\"]+)\"", Pattern.DOTALL).matcher(manifestXml);
    return m.find() ? m.group(1) : null;
  }

  static List<Path> pathList(String list) {
    // Splits on the platform path separator, keeps only .aar entries and sorts them by file name,
    // so extraction order and stamp text do not depend on the order of the input list.
    return Arrays.stream(list.split(File.pathSeparator)).map(String::trim).filter(x -> x.endsWith(".aar"))
        .map(Paths::get).sorted(Comparator.comparing(p -> p.getFileName().toString())).collect(Collectors.toList());
  }

  static List<Path> walk(Path dir) throws IOException {
    // A missing directory gives an empty list instead of an exception.
    if (!Files.isDirectory(dir)) return new ArrayList<>();
    try (Stream<Path> s = Files.walk(dir)) {
      // Sorted so that callers iterate, and the stamp records, in a stable order.
      return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
    }
  }

  static void copyTree(Path from, Path to) throws IOException {
    for (Path f : walk(from)) {
      // The relative part is resolved as a string, so the source and target may be on different
      // file systems.
      Path d = to.resolve(from.relativize(f).toString());
      Files.createDirectories(d.getParent());
      Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      // Reverse order deletes children before their parent directories.
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }

  /**
   * Every message gets a common prefix so it stands out in the Maven output.
   */
  static void log(String s) { System.out.println("[android-res] " + s); }
}
