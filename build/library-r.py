"""Writes an R class for each unpacked AAR: its own R.txt names, the app's R.txt ids."""
import os, re, sys

app_txt, aar_dir, out_dir = sys.argv[1:4]


def entries(path):
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                yield parts  # java type, res type, name, value


ids = {(t, n): (jt, v.strip()) for jt, t, n, v in entries(app_txt)}
for lib in sorted(os.listdir(aar_dir)):
    root = os.path.join(aar_dir, lib)
    txt, manifest = os.path.join(root, "R.txt"), os.path.join(root, "AndroidManifest.xml")
    if not (os.path.isfile(txt) and os.path.isfile(manifest)):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    classes = {}
    for _, t, n, _ in entries(txt):
        if (t, n) in ids:
            jt, v = ids[(t, n)]
            classes.setdefault(t, []).append(f"    public static {jt} {n} = {v};")
    if not classes:
        continue
    path = os.path.join(out_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write(f"package {package};\n\npublic final class R {{\n")
        for t, fields in classes.items():
            f.write(f"  public static final class {t} {{\n" + "\n".join(fields) + "\n  }\n")
        f.write("}\n")
