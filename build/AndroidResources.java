import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The app's resource step, run by Maven (exec-maven-plugin, phase generate-sources) as a Java single-file program.
 *
 * 1. unzips the classes.jar and libs/*.jar of every resolved AAR into target/classes and copies their res/ and assets/;
 *    the classes of the AARs named in jetify= still name the old support library: their names are moved to AndroidX;
 * 2. compiles the res/ of every AAR and of the app with Debian's aapt2;
 * 3. links them with the manifest into the resource apk that Robolectric loads, keeping every id of the hand-kept
 *    R.java (--stable-ids, written from R.java at each build) and writing the R classes of the libraries and of the
 *    app's other resource namespaces (--extra-packages);
 * 4. fails when an id that aapt2 gave differs from R.java, lists the R.java names that have no resource yet,
 *    and drops aapt2's own app R (R.java is compiled instead);
 * 5. writes com/android/tools/test_config.properties, which Robolectric reads from the test classpath.
 *
 * Args (key=value): aarList, classesDir, testClassesDir, appRes, assets, manifest, rJava, appPackage, extraPackages,
 *   outDir, genDir, framework, androidAll
 */
public class AndroidResources {
  static final Map<String, String> opts = new HashMap<>();

  public static void main(String[] args) throws Exception {
    for (String s : args) { int i = s.indexOf('='); opts.put(s.substring(0, i), s.substring(i + 1)); }
    Path out = Paths.get(opts.get("outDir")), gen = Paths.get(opts.get("genDir")), classes = Paths.get(opts.get("classesDir"));
    String appPackage = opts.get("appPackage");
    deleteTree(out); deleteTree(gen);
    Files.createDirectories(out); Files.createDirectories(gen); Files.createDirectories(classes);

    // 1. AARs, in Maven's order (direct dependencies first)
    List<Path> aars = new ArrayList<>();
    for (String p : Files.readString(Paths.get(opts.get("aarList"))).trim().split(File.pathSeparator))
      if (!p.isBlank()) aars.add(Paths.get(p.trim()));
    List<Path> libResDirs = new ArrayList<>();
    LinkedHashSet<String> packages = new LinkedHashSet<>();
    Path assetsOut = out.resolve("assets");
    int n = 0;
    for (Path aar : aars) {
      Path libRes = out.resolve("res-libs").resolve(String.format("%03d-%s", n++, aar.getFileName().toString().replaceAll("\\.aar$", "")));
      String pkg = null;
      boolean hasRes = false, hasSymbols = false;
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String en = e.getName();
          if (e.isDirectory()) continue;
          if (en.equals("classes.jar") || (en.startsWith("libs/") && en.endsWith(".jar"))) {
            boolean jetify = Arrays.stream(opts.getOrDefault("jetify", "").split(",")).anyMatch(j -> !j.isBlank() && aar.getFileName().toString().startsWith(j));
            try (InputStream in = z.getInputStream(e)) { unzipJar(in, classes, jetify); }
          } else if (en.equals("AndroidManifest.xml")) {
            Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            if (m.find()) pkg = m.group(1);
          } else if (en.equals("R.txt")) {
            hasSymbols = e.getSize() != 0;
          } else if (en.startsWith("res/")) {
            copy(z, e, libRes.resolve(en.substring(4)));
            hasRes = true;
          } else if (en.startsWith("assets/")) {
            copy(z, e, assetsOut.resolve(en.substring(7)));
          }
        }
      }
      if (hasRes) libResDirs.add(libRes);
      if (pkg != null && (hasRes || hasSymbols) && !pkg.equals(appPackage)) packages.add(pkg);
    }
    expandMacros(out.resolve("res-libs"));
    for (String p : opts.getOrDefault("extraPackages", "").split(",")) if (!p.isBlank()) packages.add(p.trim());

    // the app's res, plus every R.id of R.java declared so that each id exists before a layout uses it
    Map<String, Map<String, Integer>> handR = parseR(Paths.get(opts.get("rJava")));
    checkTypeIds(handR);
    Path appRes = out.resolve("app-res");
    if (Files.isDirectory(Paths.get(opts.get("appRes")))) copyTree(Paths.get(opts.get("appRes")), appRes);
    StringBuilder ids = new StringBuilder("<resources>\n");
    handR.getOrDefault("id", Map.of()).keySet().forEach(f -> ids.append("  <item type=\"id\" name=\"").append(f).append("\"/>\n"));
    Files.createDirectories(appRes.resolve("values"));
    Files.writeString(appRes.resolve("values/zz_pinned_ids.xml"), ids.append("</resources>\n"));
    if (Files.isDirectory(Paths.get(opts.get("assets")))) copyTree(Paths.get(opts.get("assets")), assetsOut);

    // 2. aapt2 compile, one flat zip per res dir
    Path flat = out.resolve("flat");
    Files.createDirectories(flat);
    List<Path> dirs = new ArrayList<>(libResDirs);
    dirs.add(appRes);
    ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    List<Future<Path>> compiled = new ArrayList<>();
    for (Path d : dirs) compiled.add(pool.submit(() -> {
      Path zip = flat.resolve(d.getFileName() + ".zip");
      run(List.of("aapt2", "compile", "--dir", d.toString(), "-o", zip.toString()), out.resolve("compile-" + d.getFileName() + ".txt"));
      return zip;
    }));
    List<Path> flats = new ArrayList<>();
    try { for (Future<Path> f : compiled) flats.add(f.get()); } finally { pool.shutdown(); }

    // 3. link. With -R the last resource of a name wins: lowest-priority library first, the app last.
    Path stableIds = out.resolve("stable-ids.txt");
    writeStableIds(handR, appPackage, dirs, stableIds);
    List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "-I", opts.get("framework"), "-I", buildFrameworkStub(out).toString(),
        "--manifest", opts.get("manifest"), "-o", out.resolve("resources.ap_").toString(), "--java", gen.toString(),
        "--auto-add-overlay", "--stable-ids", stableIds.toString(), "--emit-ids", out.resolve("emitted-ids.txt").toString(),
        "--extra-packages", String.join(":", packages)));
    if (Files.isDirectory(assetsOut)) { cmd.add("-A"); cmd.add(assetsOut.toString()); }
    for (int i = flats.size() - 2; i >= 0; i--) { cmd.add("-R"); cmd.add(flats.get(i).toString()); }
    cmd.add("-R"); cmd.add(flats.get(flats.size() - 1).toString());
    Files.writeString(out.resolve("aapt2-link-command.txt"), String.join(" ", cmd));
    run(cmd, out.resolve("aapt2-link-output.txt"));

    // 4. compare with R.java, then drop aapt2's app R
    Path aaptAppR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
    Map<String, Map<String, Integer>> aaptR = parseR(aaptAppR);
    List<String> bad = new ArrayList<>(), missing = new ArrayList<>();
    handR.forEach((type, fields) -> fields.forEach((f, id) -> {
      Integer got = aaptR.getOrDefault(type, Map.of()).get(f);
      if (got == null) missing.add("R." + type + "." + f);
      else if (!id.equals(got)) bad.add(String.format("R.%s.%s R.java=0x%08x aapt2=0x%08x", type, f, id, got));
    }));
    Files.move(aaptAppR, out.resolve("aapt2-app-R.java.txt"), StandardCopyOption.REPLACE_EXISTING);
    Files.write(out.resolve("missing-resources.txt"), missing);
    if (!bad.isEmpty()) throw new IllegalStateException("ids differ from the hand-kept R.java:\n  " + String.join("\n  ", bad));
    int total = handR.values().stream().mapToInt(Map::size).sum();
    System.out.printf("[resources] %d AARs, %d R packages; aapt2 ids match %d of %d R.java fields, %d have no resource yet (%s)%n",
        aars.size(), packages.size(), total - missing.size(), total, missing.size(), out.resolve("missing-resources.txt"));

    // 5. Robolectric's build-system config (binary resources)
    Path cfg = Paths.get(opts.get("testClassesDir"), "com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Properties pr = new Properties();
    pr.setProperty("android_merged_manifest", Paths.get(opts.get("manifest")).toAbsolutePath().toString());
    pr.setProperty("android_resource_apk", out.resolve("resources.ap_").toAbsolutePath().toString());
    pr.setProperty("android_custom_package", appPackage);
    try (OutputStream os = Files.newOutputStream(cfg)) { pr.store(os, "written by build/AndroidResources.java"); }
  }

  /** Each type of R.java must keep one type id of its own in package 0x7f: aapt2 does not check this itself. */
  static void checkTypeIds(Map<String, Map<String, Integer>> r) {
    Map<Integer, String> owner = new HashMap<>();
    r.forEach((type, fields) -> fields.forEach((f, id) -> {
      if ((id >>> 24) != 0x7f) throw new IllegalStateException("R." + type + "." + f + " is not in package 0x7f");
      String o = owner.putIfAbsent((id >> 16) & 0xff, type);
      if (o != null && !o.equals(type))
        throw new IllegalStateException("R.java puts R." + type + "." + f + " in type id of R." + o);
    }));
  }

  /** One line per R.java field; a style field (A_B) is written under its resource name (A.B) when a values file has it. */
  static void writeStableIds(Map<String, Map<String, Integer>> r, String pkg, List<Path> resDirs, Path file) throws IOException {
    Map<String, String> dotted = new HashMap<>();
    Pattern named = Pattern.compile("\\bname=\"([^\"]*\\.[^\"]*)\"");
    for (Path d : resDirs) {
      try (Stream<Path> s = Files.walk(d)) {
        for (Path f : s.filter(x -> x.getParent().getFileName().toString().startsWith("values") && x.toString().endsWith(".xml")).collect(Collectors.toList())) {
          Matcher m = named.matcher(Files.readString(f));
          while (m.find()) dotted.putIfAbsent(m.group(1).replace('.', '_'), m.group(1));
        }
      }
    }
    List<String> lines = new ArrayList<>();
    r.forEach((type, fields) -> fields.forEach((f, id) ->
        lines.add(String.format("%s:%s/%s = 0x%08x", pkg, type, type.equals("style") ? dotted.getOrDefault(f, f) : f, id))));
    Files.write(file, lines);
  }

  static void run(List<String> cmd, Path log) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String o = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    Files.writeString(log, o);
    if (rc != 0) {
      System.err.println(o.lines().filter(l -> l.contains("error")).limit(40).collect(Collectors.joining("\n")));
      throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed (rc=" + rc + "), full output: " + log);
    }
  }

  /**
   * Debian's framework-res.apk is API 29; the libraries name newer framework resources (android:attr/lStar, the
   * system_* colours of values-v31 ...). Their public ids are fixed: read them from android-all's android.R classes
   * and link a small "android" package that declares just those, to be included beside framework-res.apk.
   * Only the ids reach the resource apk; at run time Robolectric's SDK 35 framework gives the values.
   */
  static Path buildFrameworkStub(Path out) throws Exception {
    Set<String> known = new HashSet<>();
    Process d = new ProcessBuilder("aapt2", "dump", "resources", opts.get("framework")).redirectErrorStream(true).start();
    Pattern spec = Pattern.compile("resource 0x01[0-9a-f]{6} android:(\\w+/\\w+)");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(d.getInputStream(), StandardCharsets.UTF_8))) {
      for (String l; (l = r.readLine()) != null; ) { Matcher m = spec.matcher(l); if (m.find()) known.add(m.group(1)); }
    }
    d.waitFor();
    Map<String, String> values = Map.of(
        "attr", "<attr name=\"%s\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>",
        "color", "<color name=\"%s\">#00000000</color>", "drawable", "<drawable name=\"%s\">#00000000</drawable>",
        "dimen", "<dimen name=\"%s\">0dp</dimen>", "integer", "<integer name=\"%s\">0</integer>",
        "bool", "<bool name=\"%s\">false</bool>", "string", "<string name=\"%s\"></string>");
    StringBuilder sb = new StringBuilder("<resources>\n");
    try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[] {Paths.get(opts.get("androidAll")).toUri().toURL()}, null)) {
      for (String type : values.keySet()) {
        for (java.lang.reflect.Field f : cl.loadClass("android.R$" + type).getFields()) {
          int id = f.getInt(null);
          if (known.contains(type + "/" + f.getName()) || ((id >> 16) & 0xff) >= 0x30) continue; // staging ids are skipped
          sb.append("  ").append(String.format(values.get(type), f.getName()))
              .append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, f.getName(), id));
        }
      }
    }
    Path dir = out.resolve("android-stub");
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/stub.xml"), sb.append("</resources>\n"));
    Path zip = out.resolve("android-stub.zip"), apk = out.resolve("android-stub.apk");
    run(List.of("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", zip.toString()), out.resolve("stub-compile.txt"));
    run(List.of("aapt2", "link", "-x", "-I", opts.get("framework"), "--manifest", dir.resolve("AndroidManifest.xml").toString(),
        "-o", apk.toString(), zip.toString()), out.resolve("stub-link.txt"));
    return apk;
  }

  /** aapt2 2.19 predates <macro> (material >= 1.7): substitute @macro/m with its text and drop the tags. */
  static void expandMacros(Path root) throws IOException {
    if (!Files.isDirectory(root)) return;
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(root)) { xmls = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
    Pattern def = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    Map<String, String> macros = new HashMap<>();
    for (Path f : xmls) {
      if (!f.getParent().getFileName().toString().startsWith("values")) continue;
      Matcher m = def.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    if (macros.isEmpty()) return;
    Pattern use = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    for (Path f : xmls) {
      String x = Files.readString(f), y = def.matcher(x).replaceAll("");
      for (int depth = 0; depth < 5 && use.matcher(y).find(); depth++)
        y = use.matcher(y).replaceAll(mr -> Matcher.quoteReplacement(macros.getOrDefault(mr.group(1), mr.group())));
      if (!y.equals(x)) Files.writeString(f, y);
    }
  }

  /** type -> field -> id; styleable is left out */
  static Map<String, Map<String, Integer>> parseR(Path rJava) throws IOException {
    Map<String, Map<String, Integer>> r = new TreeMap<>();
    String type = null;
    Pattern cls = Pattern.compile("class\\s+(\\w+)\\s*\\{");
    Pattern fld = Pattern.compile("static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)\\s*;");
    for (String line : Files.readAllLines(rJava)) {
      Matcher c = cls.matcher(line);
      if (c.find() && !c.group(1).equals("R")) type = c.group(1);
      Matcher f = fld.matcher(line);
      while (type != null && !type.equals("styleable") && f.find())
        r.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), (int) Long.parseLong(f.group(2).substring(2), 16));
    }
    return r;
  }

  static void unzipJar(InputStream in, Path dest, boolean jetify) throws IOException {
    ZipInputStream zin = new ZipInputStream(in);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      if (e.isDirectory() || e.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) continue;
      Path t = dest.resolve(e.getName()).normalize();
      if (!t.startsWith(dest)) continue;
      Files.createDirectories(t.getParent());
      if (jetify && e.getName().endsWith(".class")) Files.write(t, jetify(zin.readAllBytes()));
      else Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /** The support-library names such an AAR uses, and where AndroidX keeps each (longest first). */
  static final String[][] SUPPORT_TO_ANDROIDX = {
    {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
    {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
    {"android/support/v4/content/", "androidx/core/content/"},
    {"android/support/v4/view/", "androidx/core/view/"},
    {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    {"android/support/annotation/", "androidx/annotation/"},
  };

  /** Rewrites the UTF-8 entries of a class file's constant pool (class names, descriptors, signatures). */
  static byte[] jetify(byte[] b) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length + 256);
    DataOutputStream out = new DataOutputStream(bo);
    out.writeInt(in.readInt()); out.writeShort(in.readUnsignedShort()); out.writeShort(in.readUnsignedShort());
    int count = in.readUnsignedShort();
    out.writeShort(count);
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      switch (tag) {
        case 1: {
          String s = in.readUTF();
          for (String[] m : SUPPORT_TO_ANDROIDX) s = s.replace(m[0], m[1]);
          out.writeUTF(s);
          break;
        }
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
        case 5: case 6: out.writeLong(in.readLong()); i++; break;
        case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
        case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
        default: throw new IOException("constant pool tag " + tag);
      }
    }
    in.transferTo(out);
    return bo.toByteArray();
  }

  static void copy(ZipFile z, ZipEntry e, Path t) throws IOException {
    Files.createDirectories(t.getParent());
    try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : s.collect(Collectors.toList())) {
        Path t = to.resolve(from.relativize(f).toString());
        if (Files.isDirectory(f)) Files.createDirectories(t); else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
}
