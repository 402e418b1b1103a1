-- Test content of the broker database: publication 5 in namespaces 1 (tcm) and 2 (ish).
INSERT INTO PAGE_META VALUES (1, 5, 10, '/news/index.html'), (1, 5, 14, 'news/plain.html'), (2, 5, 10, '/ish/page.html'),
    (1, 5, 20, '/a/b/p1.html'), (1, 5, 21, '/a/c/p2.html'), (1, 5, 22, '/a/b/d/p3.html'), (1, 5, 23, '/x/p4.html'),
    (1, 5, 24, '/a/b/src.html'), (1, 5, 30, '/dyn/show.html');
INSERT INTO LINK_INFO VALUES (1, 5, 42, 20, 300, 500, 1), (1, 5, 42, 21, 200, 400, 2), (1, 5, 42, 22, 200, 400, 3),
    (1, 5, 42, 23, 100, 100, 4);
INSERT INTO COMPONENT_PRESENTATION_META VALUES (1, 5, 42, 200);
INSERT INTO BINARY_META VALUES (1, 5, 50, 'image/png');
INSERT INTO BINARY_VARIANT VALUES (1, 5, 50, 'default', '/img/logo.png', TRUE), (1, 5, 50, 'thumb', 'img/thumb.png', TRUE);
