#!/usr/bin/env python3
"""Rewrites the <excludes> of pom.xml: compiles src/main/java and stubs/ with javac against the build's
class path, leaves out every file with an error, and again, until what stays compiles. Folders left
out whole are written as folder patterns."""
import os, re, subprocess, sys, collections
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
roots = ['src/main/java', 'stubs', 'target/generated-sources/r']
subprocess.run(['mvn', '-q', 'generate-sources', 'dependency:build-classpath', '-DincludeScope=compile',
                '-Dmdep.outputFile=target/cp.txt'], check=True, stdout=subprocess.DEVNULL)
files = []
for r in roots:
    for d, _, fs in os.walk(r):
        files += [os.path.join(d, f) for f in fs if f.endswith('.java')]
cp = open('target/cp.txt').read().strip() + ':target/aar-classes'
out = 'target/excludes-classes'
excluded = set()
# files left out on purpose, with the reason, in build/left-out.txt
def glob(p):
    return ''.join('.*' if t == '**' else '[^/]*' if t == '*' else re.escape(t) for t in re.split(r'(\*\*|\*)', p))
fixed = [l.split('\t')[0] for l in open('build/left-out.txt', encoding='utf-8') if l.strip() and not l.startswith('#')]
for f in files:
    if f.startswith('src/main/java/') and any(re.fullmatch(glob(p), f[len('src/main/java/'):]) for p in fixed):
        excluded.add(f)
err_re = re.compile(r'^(\S+\.java):\d+: error:', re.M)
while True:
    srcs = [f for f in files if f not in excluded]
    open('target/excludes-sources.txt', 'w').write('\n'.join(srcs))
    subprocess.run(['rm', '-rf', out]); os.makedirs(out)
    p = subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-proc:none',
                        '-source', '17', '-target', '17', '-cp', cp, '-d', out, '@target/excludes-sources.txt'],
                       capture_output=True, text=True)
    bad = set(os.path.normpath(f) for f in err_re.findall(p.stdout + p.stderr))
    bad = {f for f in bad if not f.startswith('target/')} or bad
    if not bad:
        break
    if any(f.startswith('target/') for f in bad):
        sys.exit('errors in generated sources:\n' + (p.stdout + p.stderr)[:3000])
    excluded |= bad
    print('left out %d files' % len(excluded), file=sys.stderr)
# compress to folders left out whole (a pattern applies in every source root)
rel = {f: os.path.relpath(f, next(r for r in roots if f.startswith(r + '/'))) for f in files}
ex = set(rel[f] for f in excluded)
keep = set(rel[f] for f in files if f not in excluded)
byfolder = collections.defaultdict(list)
for f in set(rel.values()):
    parts = f.split('/')
    for i in range(1, len(parts)):
        byfolder['/'.join(parts[:i])].append(f)
patterns, covered = [], set()
for folder in sorted(byfolder, key=lambda x: x.count('/')):
    if any(folder.startswith(c + '/') for c in covered):
        continue
    if not any(f in keep for f in byfolder[folder]):
        covered.add(folder); patterns.append(folder + '/**')
for f in sorted(ex):
    if f in keep:
        sys.exit('a file left out in one root and kept in another: ' + f)
    if not any(f.startswith(c + '/') for c in covered):
        patterns.append(f)
main = [f for f in files if f.startswith('src/main/java')]
block = ''.join('            <exclude>%s</exclude>\n' % p.replace('$$', '$?') for p in sorted(patterns))  # Maven reads $$ as $
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- EXCLUDES[^\n]*\n)(.*?)(          </excludes>)', lambda m: m.group(1) + block + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print('%d of %d files of src/main/java left out, in %d patterns' % (len([f for f in excluded if f.startswith('src/main/java')]), len(main), len(patterns)))
