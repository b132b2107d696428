<meta name="description" content="Discussion forum">
<meta name="keywords" content="forum, discussion">
<meta name="robots" content="index, follow">
